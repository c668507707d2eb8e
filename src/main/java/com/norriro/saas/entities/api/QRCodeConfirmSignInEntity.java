package com.norriro.saas.entities.api;

/**
 * 确认扫码登录实体
 */
public class QRCodeConfirmSignInEntity {
}
