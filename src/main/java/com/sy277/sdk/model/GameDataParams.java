/*
 * Holds the role data a game reports (user, token, server, role, level and op) and validates it
 * before it is used. The field defaults are chosen so that checkGameData can judge them. serverid
 * 1 and role_id "0" are the defaults, so a caller who leaves them must supply a servername or a
 * role_name. checkGameData also rewrites a null role_id to "0" and empty names to "", so run it
 * before reading those fields.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

import com.sy277.sdk.log.Debugger;

public class GameDataParams {
    private String username = "";
    private String token = "";
    private int serverid = 1;
    private String servername = "";
    private String role_id = "0";
    private String role_name = "";
    private int game_level = 0;
    /**
     * The default 0 lies outside the allowed range, so checkGameData rejects the object until
     * setOp is given 1, 2 or 3.
     */
    private int op = 0;//只能为1,2,3

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    /**
     * 判断角色信息数据是否合法
     *
     * @return
     */
    public boolean checkGameData() {
        if (serverid <= 0) {
            Debugger.e("reFreshGameData : serverid不能为0！");
            return false;
        }
        // Checks run in order and stop at the first failure, which is logged. For example,
        // serverid 1 with an empty servername fails here, before username or token are looked at.
        if (serverid == 1 && TextUtils.isEmpty(servername)) {
            Debugger.e("reFreshGameData : serverid为1时，servername必填！");
            return false;
        }
        // A null role_id is rewritten to "0" as a side effect, even when a later check fails.
        if (role_id == null || "0".equals(role_id)) {//未传role_id时默认为"0"
            role_id = "0";
            if (TextUtils.isEmpty(role_name)) {
                Debugger.e("reFreshGameData : role_id为0时，role_name必填！");
                return false;
            }
        }
        if (TextUtils.isEmpty(username)) {
            Debugger.e("reFreshGameData : username必填！");
            return false;
        }
        if (TextUtils.isEmpty(token)) {
            Debugger.e("reFreshGameData : token必填！");
            return false;
        }

        // These lines run only after the required fields have passed, and they turn a null name
        // into "".
        if (TextUtils.isEmpty(servername))
            servername = "";
        if (TextUtils.isEmpty(role_name))
            role_name = "";

        if (game_level < 0) {
            Debugger.e("reFreshGameData : game_level不能为负数！");
            return false;
        }
        // The op range check comes last, so an object with op 0 returns false only after every
        // earlier rule has passed.
        if (op < 1 || op > 3) {
            Debugger.e("reFreshGameData : op只能为1,2,3！");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // role_id is printed without quotes, unlike the other string fields.
        return "GameDataParams{" +
                "username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", serverid=" + serverid +
                ", servername='" + servername + '\'' +
                ", role_id=" + role_id +
                ", role_name='" + role_name + '\'' +
                ", game_level=" + game_level +
                ", op=" + op +
                '}';
    }
}
