package com.test.elive.bean;

/**
 * One filter in the pretreatment list: preview drawable, name and whether it is switched on.
 */
public class FilterListBean {
    private int draw;
    private String name;
    /**
     * Starts false, so a new filter is off until setCheck(true).
     */
    private boolean check;

    public FilterListBean(int draw, String name) {
        this.draw = draw;
        this.name = name;
    }

    public int getDraw() {
        return draw;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
