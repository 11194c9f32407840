/*
 * Implements ShareProvider by sending share calls to a share.SecureShareHelper.
 */
package app.sensitive;

import com.common.route.share.ShareProvider;

public class ShareProviderImpl implements ShareProvider {

    /**
     * Created on the first share call and reused after that. init does not set it up.
     */
    private share.SecureShareHelper shareImpl;

    @Override
    public void init() {

    }

    @Override
    public void shareApp(int platform, String shareTitle, String shareContent, String targetUrl, String[] imagePath, int landingType) {
        // landingType is dropped, and the call runs the five-argument overload.
        shareApp(platform, shareTitle, shareContent, targetUrl, imagePath);
    }

    @Override
    public void shareApp(int platform, String shareTitle, String shareContent, String targetUrl, String[] imagePath) {
        if(shareImpl == null){
            shareImpl = new share.SecureShareHelper();
        }
        shareImpl.share(platform, shareTitle, shareContent, targetUrl, imagePath);
    }
}
