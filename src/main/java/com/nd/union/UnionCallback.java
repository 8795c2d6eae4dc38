package com.nd.union;

/**
 * SDK回调接口，获得SDK调用结果
 * <p>
 *     如果SDK的某个API传入了UnionCallback，请务必回调：
 *     <pre>{@code
 *           callback.callback(0, null);
 *     }
 *     </pre>
 * <p>
 */
public abstract class UnionCallback<T> {
    /**
     * Error state lives on the callback object itself. Until a setter runs, message is null, both
     * codes are 0, and tips are not suppressed.
     */
    private String message;
    /**
     * 调用结果的错误码，和{@link #unionErrorCode}一起使用
     */
    private int resultCode;
    /**
     * 归一化错误码
     */
    private int unionErrorCode;
    /**
     * 是否屏蔽来自UnionSdk层面的错误提示信息的弹框
     */
    private boolean suppressErrorTip;

    /**
     * 是否是渠道回调
     */
    private boolean isChannelCallback;

    /**
     * 回调方法
     * @param result 判断请求是否成功
     * @param data 需要的数据
     */
    public abstract void callback(int result, T data);

    /**
     * 获得错误描述信息
     * @return 错误信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取返回码
     * @return 返回码
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 获取归一化错误码
     * @return SDK层错误码
     */
    public int getUnionErrorCode() {
        return unionErrorCode;
    }

    /**
     * 是否屏蔽SDK层错误信息提示
     * @return 是否屏蔽
     */
    public boolean isSuppressErrorTip() {
        return suppressErrorTip;
    }

    /**
     * 是否是渠道回调
     * @return 是否是渠道回调
     */
    public boolean isChannelCallback() {
        return isChannelCallback;
    }

    /**
     * 设置是否是渠道回调
     * @param channelCallback 是否是渠道回调
     */
    public void setChannelCallback(boolean channelCallback) {
        isChannelCallback = channelCallback;
    }

    /**
     * 设置错误码
     * @param resultCode 返回码
     * @param unionErrorCode 错误码
     */
    public void setErrorCode(int resultCode, int unionErrorCode) {
        // Writes both codes together. Prefer this over setResultCode, which leaves unionErrorCode
        // unchanged.
        this.resultCode = resultCode;
        this.unionErrorCode = unionErrorCode;
    }

    /**
     * 设置消息
     * @param message 消息
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 设置结果码
     * @param resultCode 结果码 @deprecated 推荐使用{@link #setErrorCode(int, int)}
     */
    @Deprecated
    public void setResultCode(int resultCode) {
        // Only resultCode changes; any earlier unionErrorCode stays in place.
        this.resultCode = resultCode;
    }

    /**
     * 是否屏蔽SDK层错误信息提示
     * @param suppressErrorTip 是否屏蔽
     */
    public void setSuppressErrorTip(boolean suppressErrorTip) {
        this.suppressErrorTip = suppressErrorTip;
    }

    /**
     * 设置归一化错误码
     * @param unionErrorCode SDK层错误码
     */
    public void setUnionErrorCode(int unionErrorCode) {
        // Leaves resultCode as it was, so the two codes can come from different calls.
        this.unionErrorCode = unionErrorCode;
    }
}
