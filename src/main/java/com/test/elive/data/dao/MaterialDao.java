/*
 * Stores and reads material records in the ObjectBox box for BoxMaterialBean, which each method
 * fetches afresh from the shared store held by DataBaseControl. Insert first calls hasBean, so a
 * record matching an existing one on userId, type, name and content is not stored a second time.
 * queryByUserId lists one user's records of a given type.
 */
package com.test.elive.data.dao;

import com.test.elive.control.DataBaseControl;
import com.test.elive.data.base.BaseDao;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.data.bean.BoxMaterialBean_;

import io.objectbox.Box;

import java.util.List;

public class MaterialDao extends BaseDao<BoxMaterialBean> {
    @Override
    public boolean insert(BoxMaterialBean bean) {
        // A duplicate returns false without writing, so callers can tell a skipped insert from a
        // stored one.
        if (hasBean(bean)) {
            return false;
        }
        Box<BoxMaterialBean> beanBox = DataBaseControl.get().getBoxStore().boxFor(BoxMaterialBean.class);
        beanBox.put(bean);
        return true;
    }

    public List<BoxMaterialBean> queryByUserId(int userId,String type) {
        Box<BoxMaterialBean> beanBox = DataBaseControl.get().getBoxStore().boxFor(BoxMaterialBean.class);
        // Results are sorted by createdAt descending, so the newest material comes first.
        return beanBox.query().equal(BoxMaterialBean_.userId, userId).and()
                .equal(BoxMaterialBean_.type, type)
                .orderDesc(BoxMaterialBean_.createdAt)
                .build().find();
    }

    public boolean hasBean(BoxMaterialBean bean) {
        Box<BoxMaterialBean> beanBox = DataBaseControl.get().getBoxStore().boxFor(BoxMaterialBean.class);
        // The match needs all four fields to be equal; two records that differ only in content are
        // both kept.
        List<BoxMaterialBean> list = beanBox.query().equal(BoxMaterialBean_.userId, bean.getUserId()).and()
                .equal(BoxMaterialBean_.type, bean.getType()).and()
                .equal(BoxMaterialBean_.name,bean.getName())
                .equal(BoxMaterialBean_.content,bean.getContent()).build().find();
        // Any match at all counts as a duplicate; an empty result means the bean is new.
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void delete(long id) {
        // The parent class's delete runs first, and then the entity with this id is removed from
        // the material box.
        super.delete(id);
        Box<BoxMaterialBean> beanBox = DataBaseControl.get().getBoxStore().boxFor(BoxMaterialBean.class);
        beanBox.remove(id);
    }
}
