/*
 * Group and agent ids that ImConversationLoader passes into its conversation request.
 */
package com.peltebex.halorenrenyan.manager.bean;

import java.io.Serializable;

public class IMidsData implements Serializable {

    public String group_id;
    public String agent_id;
}
