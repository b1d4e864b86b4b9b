package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.app.policy.SandboxPolicyImpl;

import java.io.Serializable;
import java.util.List;

/**
 * 沙箱策略<br>
 * 由目标、维度和动作组成的应用策略。
 * 
 * @see #newInstance() 创建策略
 */
public abstract class SandboxPolicy implements Serializable {
	/**
	 * The serialVersionUID is fixed; changing it makes stored policies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	protected SandboxPolicy() {
	}

	/**
	 * @return 新创建的沙箱策略
	 */
	public static SandboxPolicy newInstance() {
		// Returns the SandboxPolicyImpl implementation.
		return new SandboxPolicyImpl();
	}

	/**
	 * 添加动作。
	 * 
	 * @param action 要添加的动作
	 * @return 状态码
	 */
	public abstract int addAction(SBPolicyAction action);

	/**
	 * 添加应用策略维度
	 * 
	 * @return 状态码
	 */
	public abstract int addDimension(SBPolicyDimension dimension);

	/**
	 * 添加应用策略的匹配目标。
	 * 
	 * @param target
	 *            目标
	 * @return 状态码
	 */
	public abstract int addTarget(String target);

	/**
	 * Get action list for this app policy.
	 * 
	 * @return 动作列表
	 */
	public abstract List<SBPolicyAction> getActionList();

	/**
	 * Get app policy dimension list.
	 * 
	 * @return 维度列表
	 */
	public abstract List<SBPolicyDimension> getDimensionList();

	/**
	 * Get app policy ID
	 * 
	 * @return 策略Id
	 */
	public abstract String getId();

	/**
	 * Get App Identifier(Package Name) list.
	 * 
	 * @return Package name list.
	 */
	public abstract List<String> getTargetList();

	/**
	 * This id is the key that PolicyManager.deletePolicy(String) uses to remove a policy.
	 */
	public abstract void setId(String id);

	/**
	 * Redeclared abstract so each policy supplies its own text.
	 */
	@Override
	public abstract String toString();
}
