/* Stand-in for the host framework (QuickSDK) that loads the channel adapter; not the real library. */
package com.quicksdk.entity;

/**
 * The game's role as the game gives it to the host.
 */
public class GameRoleInfo {
    private String gameRoleID, gameRoleName, gameRoleLevel, serverID, serverName, gameRolePower, vipLevel;

    public String getGameRoleID() { return gameRoleID; }
    public void setGameRoleID(String gameRoleID) { this.gameRoleID = gameRoleID; }
    public String getGameRoleName() { return gameRoleName; }
    public void setGameRoleName(String gameRoleName) { this.gameRoleName = gameRoleName; }
    public String getGameRoleLevel() { return gameRoleLevel; }
    public void setGameRoleLevel(String gameRoleLevel) { this.gameRoleLevel = gameRoleLevel; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getGameRolePower() { return gameRolePower; }
    public void setGameRolePower(String gameRolePower) { this.gameRolePower = gameRolePower; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
}
