/*
 * Product entry with id, name and image. It is Serializable, so it can be passed whole in an
 * Intent or Bundle.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;

/**
 * 回收商品
 */
public class ProductVo implements Serializable {

    /** 商品id,SelectParamActivity按它取参数和下单 */
    private String id;
    /**
     * Every field must itself be serializable for that to work, and String fields are.
     */
    private String name;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
