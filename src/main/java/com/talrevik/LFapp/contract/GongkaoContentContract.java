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
     * Content is loaded by id, page number and province name.
     */
    public interface Presenter {
        void getZxProvinceData();

        void getZxContentData(int id, int page, String province);
    }
}
