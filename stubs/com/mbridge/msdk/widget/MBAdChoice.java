// Stand-in for the Mintegral SDK (com.mbridge.msdk.widget.MBAdChoice): the AdChoices mark of a native ad, a plain
// placeholder (tag "mbridge_adchoice").
package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends ImageView {
    private Campaign campaign;

    public MBAdChoice(Context context) {
        super(context);
        setTag("mbridge_adchoice");
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Stored only; the SDK shows the campaign's AdChoices icon.
     */
    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }
}
