// Stand-in for androidx.activity.result.contract.ActivityResultContracts (AndroidX Activity, an AAR):
// the two contracts the photo pick uses. PickVisualMedia opens the system photo picker
// (MediaStore.ACTION_PICK_IMAGES) with the requested mime type and hands back the picked Uri, or
// null when nothing was picked.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.PickVisualMediaRequest;

public final class ActivityResultContracts {

    public static final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
        @Override
        public Intent createIntent(Context context, Intent input) {
            return input;
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }

    public static class PickVisualMedia extends ActivityResultContract<PickVisualMediaRequest, Uri> {

        public interface VisualMediaType {
        }

        public static final class ImageOnly implements VisualMediaType {
            public static final ImageOnly INSTANCE = new ImageOnly();
        }

        public static final class ImageAndVideo implements VisualMediaType {
            public static final ImageAndVideo INSTANCE = new ImageAndVideo();
        }

        @Override
        public Intent createIntent(Context context, PickVisualMediaRequest input) {
            // Always ACTION_PICK_IMAGES here; AndroidX falls back to ACTION_OPEN_DOCUMENT where
            // the system photo picker is missing.
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType(input.getMediaType() instanceof ImageOnly ? "image/*" : "*/*");
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, Intent intent) {
            return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        }
    }
}
