/*
 * Backend rows are filled by Gson under the SerializedName keys; fields without the annotation use
 * their own names. The private no-argument constructor leaves every field at its default for
 * deserialisation to fill. The public constructor builds the app-side history card directly. The
 * multi-item adapter reads getItemType to pick the card, matching it against the Companion's
 * numbers.
 */
package app.core.ui.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalvoro.beans.BlockBean;
import com.dalvoro.beans.VideosEntity;
import com.dalvoro.beans.table.VideoLookHistoryEntry;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of a channel page; its type picks the card. Types 1 to 8 are the backend's; the small
 * three-column card and the history card are the app's own.
 */
public class HomeItem implements MultiItemEntity {
    /**
     * Exposes the type numbers through getters, in the way a Kotlin companion object would.
     */
    public static final Companion Companion = new Companion();

    /**
     * Read from the JSON key "type" and returned by getItemType, so it decides which card the row
     * gets.
     */
    @SerializedName("type")
    private int itemType;
    private String title;
    @SerializedName("more_text")
    private String moreText;
    @SerializedName("jump_type")
    private int jumpType;
    @SerializedName("block_id")
    private int blockId;
    @SerializedName("block_list")
    private List<BlockBean> blockList;
    /**
     * Has no SerializedName, so for backend rows it stays null unless their JSON has a historyList
     * key.
     */
    private List<VideoLookHistoryEntry> historyList;
    private VideosEntity video;
    @SerializedName("video_list")
    private List<VideosEntity> videoList;

    private HomeItem() {
    }

    /** The history card over these entries. */
    public HomeItem(List<VideoLookHistoryEntry> historyList) {
        // Type 10, the number no backend row uses, marks this row as the history card.
        this.itemType = Companion.getHISTORY_SECTION_CARD();
        this.historyList = historyList;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreText() {
        return moreText;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getBlockId() {
        return blockId;
    }

    public List<BlockBean> getBlockList() {
        return blockList;
    }

    public List<VideoLookHistoryEntry> getHistoryList() {
        return historyList;
    }

    public VideosEntity getVideo() {
        return video;
    }

    public List<VideosEntity> getVideoList() {
        return videoList;
    }

    /**
     * Each getter returns a fixed number: 1 to 8 match the backend's type values, and 9 and 10 are
     * the app's own small three-column and history cards.
     */
    public static final class Companion {
        private Companion() {
        }

        public int getBIG_SECTION_HEADER() {
            return 1;
        }

        public int getVERTICAL_BANNER() {
            return 2;
        }

        public int getVIDEO_WITH_SLIDE() {
            return 3;
        }

        public int getVIDEO_WITH_POSTER() {
            return 4;
        }

        public int getVERTICAL_TWO_COLUMN_SLIDE() {
            return 5;
        }

        public int getVERTICAL_TWO_COLUMN_POSTER() {
            return 6;
        }

        public int getVERTICAL_THREE_COLUMN() {
            return 7;
        }

        public int getHORIZONTAL_BLOCK_LIST() {
            return 8;
        }

        public int getVERTICAL_THREE_COLUMN_SMALL() {
            return 9;
        }

        public int getHISTORY_SECTION_CARD() {
            return 10;
        }
    }
}
