/*
 * Type codes that MaterialEditeBean.initData switches on to choose a starting layout.
 */
package com.test.elive.bean.director;

/**
 * 素材类型
 */
public interface MaterialType {

    int TYPE_TEXT=0;
    int TYPE_PIP=1;
    int TYPE_WATER_MARK=2;
    int TYPE_QR_CODE=3;

}
