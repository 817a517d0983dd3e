package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.zixun.ProvinceContentBean;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;

public class GongkaoContentContract {
    /**
     * Shows the province list and the paged news content.
     */
    public interface View {
        void showZxProvinceData(ProvinceContentBean data);

        void showZxContentData(ZixunContentBean data);
    }

    /**
     * Content is loaded by category kind, page number and the user's phone number.
     */
    public interface Presenter {
        void getZxProvinceData();

        void getZxContentData(int kind, int page, String uid);
    }
}
