/*
 * Serializable holder for two lists, site entries and car entries. The accessor names differ from
 * the field names: getSiteInfoListModels reads siteInfoDtos. The setters store the given list
 * references without copying, so later changes to a passed list show through.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.io.Serializable;
import java.util.List;

public class PaySiteInfoModel  implements Serializable {
    private List<HomeSiteInfoListModel> siteInfoDtos;

    public List<HomeSiteInfoListModel> getSiteInfoListModels() {
        return siteInfoDtos;
    }

    public void setSiteInfoListModels(List<HomeSiteInfoListModel> siteInfoListModels) {
        this.siteInfoDtos = siteInfoListModels;
    }

    public List<HomeSiteInfoListCarsModel> getCarsDtos() {
        return carsDtos;
    }

    public void setCarsDtos(List<HomeSiteInfoListCarsModel> carsDtos) {
        this.carsDtos = carsDtos;
    }

    private List<HomeSiteInfoListCarsModel> carsDtos;
}
