/*
 * Base for typed data-access classes: subclasses must implement insert, while queryAll returns
 * null and delete does nothing unless overridden.
 */
package com.test.elive.data.base;

import java.util.List;

/**
 * <pre>
 *     @desc   : 基础的数据库操作
 * </pre>
 */
public abstract class BaseDao<T> {

    public abstract boolean insert(T info);

    /**
     * 查询所有记录
     *
     * @return
     */
    public List<T> queryAll() {
        return null;
    }

    public void delete(long id) {

    }
}
