package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.app.policy.PolicyActionImpl;

import java.io.Serializable;
import java.util.List;

/**
 * 构建一个策略的动作。<br>
 * 通过 {@link #newInstance(SBPolicyActionType, SBPolicyActionValue)}
 * 来创建一个策略动作
 */
public abstract class SBPolicyAction implements Serializable {
	/**
	 * The serialVersionUID is fixed, so serialized actions stay readable only while it is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	protected SBPolicyAction() {
	}

	/**
	 * 创建应用策略的动作
	 * 
	 * @param type
	 *            动作类型，见 {@link SBPolicyActionType}
	 * @param value
	 *            动作值
	 * @return 新的策略动作
	 */
	public static SBPolicyAction newInstance(SBPolicyActionType type,
			SBPolicyActionValue value) {
		// Wraps the type and value in PolicyActionImpl, the one implementation created here.
		return new PolicyActionImpl(type, value);
	}

	/**
	 * 设置文件后缀名白名单
	 * 
	 * @param fileTypes
	 *            需要添加的扩展名后缀 .png .doc 等
	 * @return 状态码
	 */
	public abstract int setShareFileTypeList(List<String> fileTypes);

	/**
	 * Redeclared abstract so each action supplies its own text.
	 */
	@Override
	public abstract String toString();
}
