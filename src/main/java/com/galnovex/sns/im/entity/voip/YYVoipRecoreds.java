package com.galnovex.sns.im.entity.voip;

import java.util.List;

/**
 * 网络会议记录分页结果
 */
public class YYVoipRecoreds {

    private int total;
    private List<YYVoipRecoredDetail> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<YYVoipRecoredDetail> list) {
        this.list = list;
    }
}
