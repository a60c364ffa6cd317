/*
 * Binds the fragment's layout views to its public fields and routes three click targets to its
 * handler methods, then undoes all of it on unbind. The constructor looks up each view by id and
 * fails if one is missing or has the wrong type. unbind nulls the target's fields, removes the
 * listeners, and can run only once.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BatchStudentFragment_ViewBinding implements Unbinder {
    /**
     * A null target marks the bindings as already cleared.
     */
    public BatchStudentFragment target;
    /**
     * The three click-target views are kept so unbind can remove their listeners.
     */
    public View layoutSearchView;
    public View studentsTypeView;
    public View addStudentsView;

    public BatchStudentFragment_ViewBinding(final BatchStudentFragment target, View source) {
        this.target = target;

        // layout_search is both a field and a click target, so one lookup serves both.
        View view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        layoutSearchView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.ll_students_type = Utils.findRequiredViewAsType(source, R.id.ll_students_type, "field 'll_students_type'", LinearLayout.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
        target.ll_add_student = Utils.findRequiredViewAsType(source, R.id.ll_add_student, "field 'll_add_student'", LinearLayout.class);

        // tv_students_type and button_add_students are only click targets, with no field on the
        // fragment.
        view = Utils.findRequiredView(source, R.id.tv_students_type, "method 'onStudentsTypeClicked'");
        studentsTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStudentsTypeClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_add_students, "method 'onAddStudentClicked'");
        addStudentsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddStudentClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BatchStudentFragment target = this.target;
        // A second unbind throws instead of clearing anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.viewPager = null;
        target.tabLayout = null;
        target.ll_students_type = null;
        target.ll_help_videos = null;
        target.ll_add_student = null;

        // Removing the listeners stops clicks on views that outlive the binding from reaching a
        // fragment whose fields are now null.
        layoutSearchView.setOnClickListener(null);
        layoutSearchView = null;
        studentsTypeView.setOnClickListener(null);
        studentsTypeView = null;
        addStudentsView.setOnClickListener(null);
        addStudentsView = null;
    }
}
