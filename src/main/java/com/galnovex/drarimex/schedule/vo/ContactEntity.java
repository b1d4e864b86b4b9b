package com.galnovex.drarimex.schedule.vo;

/**
 * 联系人（名称、号码）
 */
public class ContactEntity {
}
