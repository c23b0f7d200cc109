/*
 * Defines a greenDAO entity that holds only an auto-assigned key.
 */
package com.pelrorex.tryfits.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户数据（表在迁移列表中，代码未读写其它字段）
 */
@Entity
public class UserData {

    /**
     * Null until the database assigns a key on insert.
     */
    @Id(autoincrement = true)
    private Long id;

    public UserData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
