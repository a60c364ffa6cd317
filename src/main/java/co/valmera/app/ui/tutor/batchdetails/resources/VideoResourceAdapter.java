/*
 * Keeps every video in allVideos and rebuilds shownVideos from it whenever the search text, the
 * tag set or the sort order changes. The filters combine, so a video must match both the query and
 * the tags to be shown. Sorting reorders allVideos, which is the very list passed to the
 * constructor, and then reapplies the filters. After each rebuild the listener hears the shown
 * count and whether anything is shown, and rows always bind from shownVideos.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ImageLoader;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The videos of a batch's (or the free) resources. The shown list can be narrowed by a search and
 * by tags, and sorted by name or date; those who can manage resources may hide/show or delete a
 * video. Everything the user does goes to the VideoListener.
 */
public class VideoResourceAdapter extends RecyclerView.Adapter<VideoResourceAdapter.VideoViewHolder> {

    public interface VideoListener {
        void onToggleClicked(ResourceItem videoModel);

        void onVideoClicked(ResourceItem videoModel);

        void onDeleteClicked(ResourceItem videoModel);

        /** Whether anything is shown now. */
        void onEmptyStateChanged(boolean isFragmentLoaded);

        void onVideoCountChanged(int noOfVideos);

        void onVideosChanged();
    }

    private final Context context;
    /**
     * Not copied from the constructor argument, so sort also changes the order of that list for
     * its owner.
     */
    private final ArrayList<ResourceItem> allVideos;
    private final ArrayList<ResourceItem> shownVideos = new ArrayList<>();
    private VideoListener listener;
    private ResourcesPresenter<ResourcesView> presenter;
    private boolean freeResource;
    /**
     * Controls whether the visibility switch and the delete icon appear. setCanManage rebinds all
     * rows, so a change shows at once.
     */
    private boolean canManage;
    /**
     * Stored lower-cased in the English locale so matching does not depend on the device locale;
     * null means no search.
     */
    private String query;
    private ArrayList<NameId> tags;

    public VideoResourceAdapter(Context context, ArrayList<ResourceItem> videos) {
        this.context = context;
        this.allVideos = videos == null ? new ArrayList<>() : videos;
        shownVideos.addAll(allVideos);
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setPresenter(ResourcesPresenter<ResourcesView> presenter) {
        this.presenter = presenter;
    }

    public void setFreeResource(boolean freeResource) {
        this.freeResource = freeResource;
    }

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
        notifyDataSetChanged();
    }

    /** Shows the videos whose title contains query (any case); null shows all. */
    public void filter(String query) {
        // Empty text clears the search just as null does. Example: "ALG" becomes "alg" and matches
        // the title "Linear Algebra".
        this.query = TextUtils.isEmpty(query) ? null : query.toLowerCase(Locale.ENGLISH);
        apply();
    }

    /** Shows the videos carrying any of the tags; null or empty shows all. */
    public void filterByTags(ArrayList<NameId> tags) {
        this.tags = tags;
        apply();
    }

    /** sortBy names the order as shown to the user: one containing "name" sorts by title, else newest first. */
    public void sort(String sortBy) {
        boolean byName = sortBy != null && sortBy.toLowerCase(Locale.ENGLISH).contains("name");
        // String.valueOf turns a null title or date into the text "null", so nulls sort as that
        // text instead of throwing. Dates compare as text with b before a, so the larger string
        // comes first.
        Collections.sort(allVideos, (a, b) -> byName
                ? String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()))
                : String.valueOf(b.getCreatedAt()).compareTo(String.valueOf(a.getCreatedAt())));
        apply();
    }

    private void apply() {
        shownVideos.clear();
        for (ResourceItem video : allVideos) {
            // A video with no title is hidden whenever a search is active.
            if (query != null && (video.getTitle() == null || !video.getTitle().toLowerCase(Locale.ENGLISH).contains(query))) {
                continue;
            }
            if (tags != null && !tags.isEmpty() && !hasAnyTag(video)) {
                continue;
            }
            shownVideos.add(video);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onVideoCountChanged(shownVideos.size());
            // Passes true when at least one video is shown.
            listener.onEmptyStateChanged(!shownVideos.isEmpty());
        }
    }

    /**
     * Matches tags by id. Example: with wanted ids 2 and 5 and video tags 5 and 9, the video is
     * shown; a video with no tags never matches.
     */
    private boolean hasAnyTag(ResourceItem video) {
        if (video.getTags() == null) {
            return false;
        }
        for (NameId tag : video.getTags()) {
            for (NameId wanted : tags) {
                if (tag.getId() == wanted.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        ResourceItem video = shownVideos.get(position);
        holder.title.setText(video.getTitle());
        String by = video.getCreatedByName() == null ? "" : "by " + video.getCreatedByName();
        String duration = video.getDuration() == null ? "" : video.getDuration();
        // Example: creator "X" with duration "10:00" gives "by X · 10:00". If only one of them is
        // present, that one is shown; with neither, the text is empty.
        holder.details.setText(by.isEmpty() ? duration : duration.isEmpty() ? by : by + " · " + duration);
        ImageLoader.loadImage(holder.thumbnail, video.getThumbnailUrl(), video.getTitle());
        // The switch appears only for those who can manage and never for free resources, while
        // delete needs only canManage.
        holder.visible.setVisibility(canManage && !freeResource ? View.VISIBLE : View.GONE);
        // Removing the old listener before setChecked keeps a rebind of a recycled row from
        // reporting a toggle for its new video.
        holder.visible.setOnCheckedChangeListener(null);
        // Checked means visible: any isHidden value other than YesNo.YES's counts as shown.
        holder.visible.setChecked(video.getIsHidden() != Analytics.YesNo.YES.getValue());
        // The listener receives the video, not the new checked state.
        holder.visible.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) listener.onToggleClicked(video);
        });
        holder.delete.setVisibility(canManage ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> {
            if (listener != null) listener.onDeleteClicked(video);
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onVideoClicked(video);
        });
    }

    @Override
    public int getItemCount() {
        return shownVideos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView details;
        final Switch visible;
        final ImageView delete;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_video_thumbnail);
            title = itemView.findViewById(R.id.tv_video_title);
            details = itemView.findViewById(R.id.tv_video_details);
            visible = itemView.findViewById(R.id.switch_video_visible);
            delete = itemView.findViewById(R.id.iv_video_delete);
        }
    }
}
