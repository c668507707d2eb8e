package com.norriro.saas.entities.api;

/**
 * 设置登录密码实体
 */
public class SetPasswordEntity extends BasicEntity {
}
