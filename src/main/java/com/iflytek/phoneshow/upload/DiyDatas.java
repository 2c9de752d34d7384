/*
 * Serializable holder whose bean list DiyManager stores as JSON.
 */
package com.iflytek.phoneshow.upload;

import com.iflytek.phoneshow.netshow.NetShowBean;

import java.io.Serializable;
import java.util.List;

//存储diy列表信息
public class DiyDatas implements Serializable {
    public List<NetShowBean> beans;
}
