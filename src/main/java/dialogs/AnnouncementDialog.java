package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;

/**
 * 公告弹窗基类：持有公告内容，refresh 按当前屏幕方向重新布局。
 */
public abstract class AnnouncementDialog extends Dialog {
    protected AnnouncementGetInfoResponse response;

    public AnnouncementDialog(Activity activity, int style) {
        super(activity, style);
        setCancelable(false);
    }

    public void setResponse(AnnouncementGetInfoResponse response) {
        this.response = response;
    }

    /** 构建内容视图 */
    protected abstract void buildContent(Context context);

    @Override
    public void show() {
        buildContent(getContext());
        super.show();
        layoutWindow(getContext());
    }

    public void refresh(Context context) {
        buildContent(context);
        layoutWindow(context);
    }

    private void layoutWindow(Context context) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected String getInfoText(boolean title) {
        if (response == null || response.getData() == null || response.getData().getAnnouncementInfoDTO() == null) {
            return "";
        }
        AnnouncementGetInfoResponse.AnnouncementInfoDTO dto = response.getData().getAnnouncementInfoDTO();
        String text = title ? dto.getTitle() : dto.getContent();
        return text == null ? "" : text;
    }
}
