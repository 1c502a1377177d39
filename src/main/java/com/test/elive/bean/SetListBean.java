package com.test.elive.bean;

/**
 * One choice in a settings list (quality, bit rate, screen, pip type). Choices are stored as JSON
 * and matched back against the list, so equality is by id and name.
 */
public class SetListBean {
    private int id;
    private String name;

    public SetListBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SetListBean)) return false;
        SetListBean other = (SetListBean) o;
        // A stored choice and a fresh list item with the same id and name compare equal even when
        // they are different objects. The name may be null.
        return id == other.id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal beans hash alike. Id 2 with a null name hashes
        // to 62.
        return 31 * id + (name == null ? 0 : name.hashCode());
    }
}
