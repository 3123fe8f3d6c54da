/*
 * Plain holder for one task-center entry, with public fields plus matching getters and setters and
 * a toString that prints every field. Nothing is validated, so String fields stay null and int
 * fields stay 0 until they are set.
 */
package com.kc.openset.bean;

public class OSETTaskCenterBean {

    public String title;
    public String desc;
    public int reward;
    public int progress;
    public int target_progress;
    public int types;
    public String uri;
    public String item_key;

    /**
     * The no-argument constructor leaves every field at its default, so callers fill the bean
     * through the setters or the public fields directly.
     */
    public OSETTaskCenterBean() {
    }

    public String getDesc() {
        return desc;
    }

    public String getItem_key() {
        return item_key;
    }

    public int getProgress() {
        return progress;
    }

    public int getReward() {
        return reward;
    }

    public int getTarget_progress() {
        return target_progress;
    }

    public String getTitle() {
        return title;
    }

    public int getTypes() {
        return types;
    }

    public String getUri() {
        return uri;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItem_key(String item_key) {
        this.item_key = item_key;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setTarget_progress(int target_progress) {
        this.target_progress = target_progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Prints title, desc, reward and item_key first, then the progress fields, types and uri. This
     * order differs from the field declaration order.
     */
    @Override
    public String toString() {
        return "OSETTaskCenterBean{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", reward=" + reward +
                ", item_key='" + item_key + '\'' +
                ", progress=" + progress +
                ", target_progress=" + target_progress +
                ", types=" + types +
                ", uri='" + uri + '\'' +
                '}';
    }
}
