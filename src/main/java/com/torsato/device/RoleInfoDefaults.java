/*
 * Normalizes role data before it is reported. Each xxxOrDefault method replaces a null, empty or
 * literal "null" string, in any case such as "NULL", with a fixed placeholder. fillDefaults
 * applies all seven to a RoleInfo in place. The two prefer methods instead let values from
 * ConfigManager override the caller's server and role name.
 */
package com.torsato.device;

import android.text.TextUtils;

import com.torsato.bean.RoleInfo;

/**
 * 角色数据默认值
 */
public class RoleInfoDefaults {
    private static final String defaultServerId = "10000";
    private static final String defaultServerName = "noServer";
    private static final String defaultRoleName = "noRoleName";
    private static final String defaultRoleId = "1";
    private static final String defaultRoleBalance = "0";
    private static final String defaultVipLevel = "0";
    private static final String defaultRoleLevel = "0";


    /**
     * Example: null, "" and "Null" all become "10000", while "0" is kept as is.
     */
    public static String serverIdOrDefault(String serverId) {
        if (TextUtils.isEmpty(serverId) || serverId.equalsIgnoreCase("null")) {
            serverId = defaultServerId;
        }

        return serverId;
    }

    /**
     * 赋默认值
     * @param roleInfo 角色数据
     */
    public static void fillDefaults(RoleInfo roleInfo) {

        // A null role is ignored rather than created.
        if (roleInfo == null) {
            return;
        }

        roleInfo.setServerId(serverIdOrDefault(roleInfo.getServerId()));
        roleInfo.setServerName(serverNameOrDefault(roleInfo.getServerName()));
        roleInfo.setRoleName(roleNameOrDefault(roleInfo.getRoleName()));
        roleInfo.setRoleId(roleIdOrDefault(roleInfo.getRoleId()));
        roleInfo.setRoleBalance(roleBalanceOrDefault(roleInfo.getRoleBalance()));
        roleInfo.setVipLevel(vipLevelOrDefault(roleInfo.getVipLevel()));
        roleInfo.setRoleLevel(roleLevelOrDefault(roleInfo.getRoleLevel()));
    }



    public static String serverNameOrDefault(String serverName) {
        if (TextUtils.isEmpty(serverName) || serverName.equalsIgnoreCase("null")) {
            serverName = defaultServerName;
        }

        return serverName;
    }

    public static String roleNameOrDefault(String roleName) {
        if (TextUtils.isEmpty(roleName) || roleName.equalsIgnoreCase("null")) {
            roleName = defaultRoleName;
        }

        return roleName;
    }

    public static String roleIdOrDefault(String roleId) {
        if (TextUtils.isEmpty(roleId) || roleId.equalsIgnoreCase("null")) {
            roleId = defaultRoleId;
        }

        return roleId;
    }

    public static String roleBalanceOrDefault(String roleBalance) {
        if (TextUtils.isEmpty(roleBalance) || roleBalance.equalsIgnoreCase("null")) {
            roleBalance = defaultRoleBalance;
        }

        return roleBalance;
    }

    public static String vipLevelOrDefault(String vipLevel) {
        if (TextUtils.isEmpty(vipLevel) || vipLevel.equalsIgnoreCase("null")) {
            vipLevel = defaultVipLevel;
        }

        return vipLevel;
    }

    public static String roleLevelOrDefault(String roleLevel) {
        if (TextUtils.isEmpty(roleLevel) || roleLevel.equalsIgnoreCase("null")) {
            roleLevel = defaultRoleLevel;
        }

        return roleLevel;
    }

    /**
     * The configured name wins only when it is non-empty and the config code is non-zero. For
     * example, config name "S1" with code 0 keeps the caller's name. Otherwise the argument is
     * returned unchanged, even if it is null.
     */
    public static String preferConfigServerName(String serverName) {
        String configServerName = ConfigManager.getInstance().getServerName();
        if (!TextUtils.isEmpty(configServerName) && ConfigManager.getInstance().getConfigCode() != 0) {
            serverName = ConfigManager.getInstance().getServerName();
        }

        return serverName;
    }

    /**
     * Same rule as preferConfigServerName, using the configured role name.
     */
    public static String preferConfigRoleName(String roleName) {
        String configRoleName = ConfigManager.getInstance().getRoleName();
        if (!TextUtils.isEmpty(configRoleName)&& ConfigManager.getInstance().getConfigCode() != 0) {
            roleName = ConfigManager.getInstance().getRoleName();
        }

        return roleName;
    }
}
