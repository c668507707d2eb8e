package com.norriro.saas.entities.api;

/**
 * 用户主动取消扫码登录实体
 */
public class QRCodeCancelSignInEntity {
}
