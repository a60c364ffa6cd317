/*
 * Shows one level of study material as a single list, folders first and files after. It is built
 * from two master lists that grow only through the constructor and the add methods and are emptied
 * by clear. Any change to the data, search text, selected tags or sort order runs applyFilters,
 * which rebuilds the visible lists and redraws. Taps, long presses and the options button go to
 * whichever listener the public constructor received. The free-resource listener lets the adapter
 * open files itself after a storage check, while the batch listener receives files and can block
 * actions.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.utils.FileUtils;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Study material list: the folders of the current level first, then its files. It keeps every
 * item it was given and shows the ones that match the search text and the selected tags; the two
 * listener kinds are the free-resource screen (AdapterListener) and the batch resources tab
 * (FolderListener).
 */
public class StudyMaterialAdapter extends RecyclerView.Adapter<StudyMaterialAdapter.ItemViewHolder> {

    /**
     * View types: positions below the visible folder count are folders, and the rest are files.
     */
    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_ATTACHMENT = 1;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Master lists hold every item given to the adapter, in sort order; the two lists below hold
     * only the items that pass the current filters, and positions index into those.
     */
    private final ArrayList<FolderModel> allFolders = new ArrayList<>();
    private final ArrayList<Attachment> allAttachments = new ArrayList<>();
    private final ArrayList<FolderModel> folders = new ArrayList<>();
    private final ArrayList<Attachment> attachments = new ArrayList<>();
    private AdapterListener adapterListener;
    private FolderListener folderListener;

    /**
     * Last search text; null or blank matches everything.
     */
    private String query;
    /**
     * Only the tags that were selected at the last filterByTags call; an empty list means no tag
     * filter.
     */
    private ArrayList<NameId> selectedTags = new ArrayList<>();
    private boolean freeResource = true;
    private boolean showOptions;
    private boolean canEdit;
    private boolean canManage;
    private boolean hasStoragePermission;

    public StudyMaterialAdapter(Context context, ArrayList<FolderModel> folders, ArrayList<Attachment> attachments,
                                AdapterListener listener) {
        // Exactly one of the two listeners is set and the other stays null, so each handler checks
        // which one is present.
        this(context, folders, attachments);
        this.adapterListener = listener;
    }

    public StudyMaterialAdapter(Context context, ArrayList<FolderModel> folders, ArrayList<Attachment> attachments,
                                FolderListener listener) {
        this(context, folders, attachments);
        this.folderListener = listener;
    }

    private StudyMaterialAdapter(Context context, ArrayList<FolderModel> folders, ArrayList<Attachment> attachments) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Items are copied into the adapter's own lists, so later changes to the caller's lists
        // are not shown; a null list gives an empty level.
        if (folders != null) allFolders.addAll(folders);
        if (attachments != null) allAttachments.addAll(attachments);
        // This runs before the chaining constructor assigns a listener, so the first item count is
        // never reported to a FolderListener.
        applyFilters();
    }

    public void setFreeResource(boolean freeResource) {
        this.freeResource = freeResource;
    }

    public void setShowOptions(boolean showOptions) {
        this.showOptions = showOptions;
        notifyDataSetChanged();
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        setCanEdit(editable);
    }

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
        notifyDataSetChanged();
    }

    public void setHasStoragePermission(boolean hasStoragePermission) {
        // No redraw is needed because the permission is read only when a file is tapped.
        this.hasStoragePermission = hasStoragePermission;
    }

    /**
     * Appends one page of folders; the query is the search text the page was fetched with.
     */
    public void addFolders(ArrayList<FolderModel> newFolders, String query) {
        if (newFolders != null) allFolders.addAll(newFolders);
        // The page's query replaces the current filter text, so the visible rows follow what the
        // page was fetched with.
        this.query = query;
        applyFilters();
    }

    public void addAttachments(ArrayList<Attachment> newAttachments, String query) {
        if (newAttachments != null) allAttachments.addAll(newAttachments);
        this.query = query;
        applyFilters();
    }

    public void clear() {
        allFolders.clear();
        allAttachments.clear();
        applyFilters();
    }

    /**
     * Shows the items whose name contains the text, ignoring case; null or empty shows all.
     */
    public void filter(String query) {
        this.query = query;
        applyFilters();
    }

    /**
     * Shows the folders that carry at least one selected tag; with no tag selected all are shown.
     */
    public void filterByTags(ArrayList<NameId> tags) {
        // A new list is built each call and only tags with isSelected true are kept, so passing
        // the full tag list with none selected clears the tag filter.
        selectedTags = new ArrayList<>();
        if (tags != null) {
            for (NameId tag : tags) {
                if (tag.isSelected()) selectedTags.add(tag);
            }
        }
        applyFilters();
    }

    /**
     * "NAME" sorts by name A-Z; anything else ("RECENT") puts the newest first.
     */
    public void sort(String sortBy) {
        // Sorting reorders the master lists in place; pages appended later keep their arrival
        // order until sort runs again.
        if ("NAME".equalsIgnoreCase(sortBy)) {
            Collections.sort(allFolders, new Comparator<FolderModel>() {
                @Override
                public int compare(FolderModel a, FolderModel b) {
                    // Null names compare as empty strings, so they sort first.
                    return safe(a.getName()).compareToIgnoreCase(safe(b.getName()));
                }
            });
            Collections.sort(allAttachments, new Comparator<Attachment>() {
                @Override
                public int compare(Attachment a, Attachment b) {
                    return safe(a.getFileName()).compareToIgnoreCase(safe(b.getFileName()));
                }
            });
        } else {
            // Newest first compares the getCreatedAt strings in reverse, with null counted as
            // empty and placed last; only folders are reordered and files keep their order.
            Collections.sort(allFolders, new Comparator<FolderModel>() {
                @Override
                public int compare(FolderModel a, FolderModel b) {
                    return safe(b.getCreatedAt()).compareTo(safe(a.getCreatedAt()));
                }
            });
        }
        applyFilters();
    }

    private void applyFilters() {
        folders.clear();
        attachments.clear();
        // The text is trimmed and lower-cased with a fixed locale so matching does not follow the
        // device's language rules; for example "  Maths " becomes "maths" and matches a folder
        // named "Applied MATHS".
        String text = query == null ? "" : query.trim().toLowerCase(Locale.ENGLISH);
        for (FolderModel folder : allFolders) {
            if (matches(folder.getName(), text) && hasSelectedTag(folder)) folders.add(folder);
        }
        // Files carry no tags, so only the search text filters them.
        for (Attachment attachment : allAttachments) {
            if (matches(attachment.getFileName(), text)) attachments.add(attachment);
        }
        notifyDataSetChanged();
        // The reported count is the filtered one: 3 matching folders plus 2 matching files report
        // 5.
        if (folderListener != null) folderListener.onItemCountChanged(getItemCount());
    }

    private boolean matches(String name, String text) {
        return text.isEmpty() || safe(name).toLowerCase(Locale.ENGLISH).contains(text);
    }

    private boolean hasSelectedTag(FolderModel folder) {
        // With no tag selected every folder passes; a folder without tags passes only in that
        // case.
        if (selectedTags.isEmpty()) return true;
        if (folder.getTags() == null) return false;
        for (NameId tag : folder.getTags()) {
            for (NameId selected : selectedTags) {
                // Tags match by id, not by name, and one shared id is enough.
                if (tag.getId() == selected.getId()) return true;
            }
        }
        return false;
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int getItemViewType(int position) {
        // Folders take positions 0 to folders.size()-1, so with 3 folders position 4 is file index
        // 1, which is what onBindViewHolder computes.
        return position < folders.size() ? TYPE_FOLDER : TYPE_ATTACHMENT;
    }

    @Override
    public int getItemCount() {
        return folders.size() + attachments.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both types share one row layout; binding sets the icon, texts and listeners for each
        // kind.
        return new ItemViewHolder(inflater.inflate(R.layout.row_study_material, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOLDER) {
            bindFolder(holder, folders.get(position));
        } else {
            bindAttachment(holder, attachments.get(position - folders.size()));
        }
    }

    private void bindFolder(ItemViewHolder holder, final FolderModel folder) {
        // Rows are recycled, so icon, texts, visibility and every listener are set on each bind to
        // overwrite what the previous item left.
        holder.iv_item_icon.setImageResource(R.drawable.ic_folder_plus);
        holder.tv_item_name.setText(folder.getName());
        holder.tv_item_info.setText(TextUtils.isEmpty(folder.getCreatedByName()) ? "" : "By " + folder.getCreatedByName());
        // The free-resource listener takes priority; the batch listener gets the tap only while
        // actions are not blocked.
        holder.itemView.setOnClickListener(v -> {
            if (adapterListener != null) {
                adapterListener.onFolderOpened(folder);
            } else if (folderListener != null && !folderListener.isActionBlocked()) {
                folderListener.onFolderClicked(folder);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (adapterListener != null) return adapterListener.onItemLongClick();
            // Returning true consumes the long press, so a blocked batch list swallows it.
            return folderListener != null && folderListener.isActionBlocked();
        });
        // Folder options show with edit or manage rights, whichever listener is set.
        boolean editable = canEdit || canManage;
        holder.iv_item_options.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.iv_item_options.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, v);
            // Menu ids 1 and 2 are checked below, and any id other than 1 is handled as Delete.
            popup.getMenu().add(0, 1, 0, "Edit");
            popup.getMenu().add(0, 2, 1, "Delete");
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == 1) {
                    if (adapterListener != null) adapterListener.onFolderEditClicked(folder);
                    else if (folderListener != null) folderListener.onEditFolderClicked(folder);
                } else {
                    if (adapterListener != null) adapterListener.onFolderDeleteClicked(folder);
                    else if (folderListener != null) folderListener.onDeleteFolderClicked(folder);
                }
                return true;
            });
            popup.show();
        });
    }

    private void bindAttachment(ItemViewHolder holder, final Attachment attachment) {
        String format = safe(attachment.getFormat()).toLowerCase(Locale.ENGLISH);
        // Bare extensions and MIME-style values such as "image/png" count as images; every other
        // format gets the document icon.
        boolean isImage = format.equals("jpg") || format.equals("jpeg") || format.equals("png") || format.startsWith("image");
        holder.iv_item_icon.setImageResource(isImage ? R.drawable.ic_image_black : R.drawable.ic_doc_black);
        holder.tv_item_name.setText(attachment.getFileName());
        holder.tv_item_info.setText(TextUtils.isEmpty(attachment.getCreatedByName()) ? "" : "By " + attachment.getCreatedByName());
        holder.itemView.setOnClickListener(v -> {
            // The batch listener handles files itself and the storage check is skipped; while
            // actions are blocked the tap does nothing.
            if (folderListener != null) {
                if (!folderListener.isActionBlocked()) folderListener.onAttachmentClicked(attachment);
                return;
            }
            // On the free-resource screen, opening needs storage permission; without it the
            // listener is told and the file is not opened on this tap.
            if (adapterListener != null && !hasStoragePermission) {
                adapterListener.onStorageRequired();
                return;
            }
            openAttachment(attachment);
        });
        holder.itemView.setOnLongClickListener(v -> adapterListener != null && adapterListener.onItemLongClick());
        // File options appear only with the free-resource listener and edit rights, and they only
        // mean delete, so the click below reaches adapterListener only when it is set.
        boolean removable = adapterListener != null && canEdit;
        holder.iv_item_options.setVisibility(removable ? View.VISIBLE : View.GONE);
        holder.iv_item_options.setOnClickListener(v -> adapterListener.onAttachmentDeleteClicked(attachment));
    }

    private void openAttachment(Attachment attachment) {
        if (!TextUtils.isEmpty(attachment.getUrl()) && (FileUtils.isPdf(attachment.getFileName()) || FileUtils.isPdf(attachment.getFormat()))) {
            // A PDF opens in the app's document viewer, as the other attachment lists do.
            context.startActivity(new Intent(context, PdfViewerActivity.class).putExtra(PdfViewerActivity.PARAM_DOC_URL, attachment.getUrl()));
            return;
        }
        // Otherwise a local path is preferred, then the URL; with neither there is nothing to
        // open.
        Uri uri = attachment.getPathUri();
        if (uri == null && !TextUtils.isEmpty(attachment.getUrl())) uri = Uri.parse(attachment.getUrl());
        if (uri == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the start work from a context that is not an Activity, and the read grant
        // lets the receiving app read a content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No app can open this file type; nothing else to do here.
        }
    }

    /**
     * Holds the four views of row_study_material, found once per inflated row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_item_icon;
        public TextView tv_item_name;
        public TextView tv_item_info;
        public ImageView iv_item_options;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_item_icon = itemView.findViewById(R.id.iv_item_icon);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_item_info = itemView.findViewById(R.id.tv_item_info);
            iv_item_options = itemView.findViewById(R.id.iv_item_options);
        }
    }

    /**
     * Callbacks of the free-resource study material screen.
     */
    public interface AdapterListener {
        void onItemRemoved(int position);

        /**
         * Called instead of opening a file while storage permission is not recorded.
         */
        void onStorageRequired();

        /**
         * Its result is returned as whether the long press was consumed, for folders and files
         * alike.
         */
        boolean onItemLongClick();

        void onSelectionChanged();

        void onFolderEditClicked(FolderModel folder);

        void onFolderDeleteClicked(FolderModel folder);

        void onAttachmentDeleteClicked(Attachment attachment);

        void onFolderOpened(FolderModel folder);

        String getBatchCodeOrDefault();
    }

    /**
     * Callbacks of the batch resources tab.
     */
    public interface FolderListener {
        void onDeleteFolderClicked(FolderModel folderModel);

        void onEditFolderClicked(FolderModel folderModel);

        void onFolderClicked(FolderModel folderModel);

        /**
         * True makes folder and file taps do nothing and makes long presses count as consumed.
         */
        boolean isActionBlocked();

        String getBatchCode();

        void onAttachmentClicked(Attachment attachment);

        /**
         * Called after every filter pass with the number of visible rows.
         */
        void onItemCountChanged(int count);

        void onDataChanged();

        void onRestrictedAction();
    }
}
