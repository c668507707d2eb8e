package com.norriro.saas.entities.api;

/**
 * <br>举报项目返回结果实体
 */
public class ReportResultEntity extends BasicEntity {
}
