package cn.com.velrator.meap.gkhmob.vo;

import java.io.Serializable;
import java.util.ArrayList;

import drarimex.galnovex.com.commonlib.vo.AppVO_ap;

/**
 * 全部应用页中一个分组下的应用列表
 */
public class ChildrensVo implements Serializable {
    private ArrayList<AppVO_ap> dataInfo;

    public ArrayList<AppVO_ap> getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(ArrayList<AppVO_ap> dataInfo) {
        this.dataInfo = dataInfo;
    }
}
