package app.interaction.adapter;

/**
 * Holder of the answer to "is chat with this user blocked".
 */
public class BlackListDialog {

    public interface BlackListCallback {
        void onResult(boolean blocked);
    }
}
