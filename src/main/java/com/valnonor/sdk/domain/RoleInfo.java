/*
 * A fixed record of one game role: six text fields are set once by the constructor and read
 * through getters. There are no setters, so a changed role needs a new RoleInfo.
 */
package com.valnonor.sdk.domain;

/**
 * The game role last reported to the platform.
 */
public class RoleInfo {
    private String id, name, level, serverId, serverName, power;

    /**
     * Arguments go in the order id, name, level, server id, server name, power; all are text, even
     * level and power.
     */
    public RoleInfo(String id, String name, String level, String serverId, String serverName, String power) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.serverId = serverId;
        this.serverName = serverName;
        this.power = power;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getLevel() { return level; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getPower() { return power; }
}
