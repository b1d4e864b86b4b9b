package com.galnovex.sns.im.core;

/**
 * IM 连接管理。IM 走 REST，连接即当前会话
 */
public class JUMPManager {

    private static final JUMPManager instance = new JUMPManager();

    private JUMPManager() {
    }

    public static JUMPManager getInstance() {
        return instance;
    }

    public Connection getConnection() {
        return new Connection(YYIMSessionManager.getInstance().getFullAccount());
    }

    /**
     * 当前连接（会话）信息
     */
    public static class Connection {
        private final String user;

        Connection(String user) {
            this.user = user;
        }

        /** 连接用户（完整账号，如 zhangsan@app.etp；匿名登录时为服务器分配的 id） */
        public String getUser() {
            return user;
        }
    }
}
