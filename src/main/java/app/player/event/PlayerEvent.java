package app.player.event;

/** Posted on the event bus when an episode picker chooses an episode; index is 0-based. */
public class PlayerEvent {
    private final int index;

    /**
     * No range check: the index is carried as given, negatives included.
     */
    public PlayerEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
