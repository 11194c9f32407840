package ad.callbacks;

/**
 * @desc    折叠bannerView相关回调
 **/
public interface BannerCollapseListener {
    /**
     * @desc    折叠banner；上报监听
     **/
    void onCollaspBannerResult();
    
}
