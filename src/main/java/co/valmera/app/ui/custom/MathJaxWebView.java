/*
 * Renders HTML with TeX by rebuilding a whole page on every change. setText stores the text and
 * reloads the page. The colour and size setters store their value and then call setText with the
 * stored text, so the new style shows at once. Typesetting depends on MathJax being fetched from
 * the network when the page loads.
 */
package co.valmera.app.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows a question's text, which may hold HTML and TeX math (\( ... \), $$ ... $$): the text is
 * put in a small page that typesets it with MathJax. Transparent, so it sits on the card's colour.
 */
public class MathJaxWebView extends WebView {

    /**
     * Loaded by the page itself, with a config that handles TeX, MathML and AsciiMath input.
     */
    private static final String MATHJAX_URL = "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.7/MathJax.js?config=TeX-MML-AM_CHTML";

    /**
     * Starts empty, so calling setTextColor or setTextSize before any setText loads a page with an
     * empty body.
     */
    private String text = "";
    private String textColor = "#212121";
    private int textSizeSp = 15;

    public MathJaxWebView(Context context) {
        super(context);
        init();
    }

    public MathJaxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MathJaxWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /** Shows the text (HTML with TeX math). */
    public void setText(String text) {
        // null is stored as "", so getText never returns null.
        this.text = text == null ? "" : text;
        loadDataWithBaseURL("about:blank", buildPage(this.text), "text/html", "utf-8", null);
    }

    public String getText() {
        return text;
    }

    /** The text colour, as a CSS colour ("#212121"). */
    public void setTextColor(String color) {
        this.textColor = color;
        // Each style change reloads the page, so setting both colour and size loads it twice.
        setText(text);
    }

    public void setTextSize(int sp) {
        this.textSizeSp = sp;
        setText(text);
    }

    private String buildPage(String body) {
        // The doubled escapes reach MathJax as \( and \), so inline math is \( ... \) or $ ... $.
        // The text goes into the body as markup, so its tags render. The size is used as CSS px:
        // 15 gives 15px.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<script type=\"text/x-mathjax-config\">MathJax.Hub.Config({tex2jax:{inlineMath:[['\\\\(','\\\\)'],['$','$']]},"
                + "showMathMenu:false,messageStyle:'none'});</script>"
                + "<script type=\"text/javascript\" src=\"" + MATHJAX_URL + "\"></script>"
                + "<style>body{margin:0;padding:0;color:" + textColor + ";font-size:" + textSizeSp + "px;}"
                + "img{max-width:100%;height:auto;}</style></head><body>" + body + "</body></html>";
    }
}
