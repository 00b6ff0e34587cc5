package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599552637_9ebbe8fe77$16 implements MetadataFetcher.Listener {
    final Audioplayer_1599552637_9ebbe8fe77 this$0;
    final AudioItem val$a;

    Audioplayer_1599552637_9ebbe8fe77$16(Audioplayer_1599552637_9ebbe8fe77 activity,
            AudioItem item) {
        this$0 = activity;
        val$a = item;
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        // Passes this item and its metadata back to the activity.
        Audioplayer_1599552637_9ebbe8fe77.access$3300(this$0, val$a, metadata);
    }

    @Override
    public final void onStatus(String message, int code) {
        // Only codes -3 and -1 store the message as lastErrorMessage. Other codes are ignored.
        if (code == -3 || code == -1) {
            this$0.lastErrorMessage = message;
        }
    }
}
