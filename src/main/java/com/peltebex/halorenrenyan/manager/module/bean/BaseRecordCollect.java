/*
 * An empty serializable base type with no fields or methods of its own.
 */
package com.peltebex.halorenrenyan.manager.module.bean;

import java.io.Serializable;

public class BaseRecordCollect implements Serializable {

}
