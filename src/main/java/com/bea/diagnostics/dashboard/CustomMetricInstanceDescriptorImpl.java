package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.Log;
import com.bea.diagnostics.util.TextUtil;

/**
 * An instance of a custom metric holds a reference to its type descriptor
 * (which is the metric definition).
 * <p>
 * Most methods from the {@link CustomMetricInstanceDescriptorX} interface are
 * delegated to the type descriptor. However, the <code>load</code> methods as
 * well as those for adding definition change listeners are handled by the
 * instance.
 */
public class CustomMetricInstanceDescriptorImpl extends
		MetricInstanceDescriptorImpl implements
		CustomMetricInstanceDescriptorX {

	static final long serialVersionUID = 5949845073780305293L;

	/**
	 * The type descriptor must be a CustomMetricTypeDescriptor, or construction fails with
	 * RuntimeException. This is what keeps the casts in getCustomTypeDescriptor and
	 * getExpressionAsString valid.
	 */
	CustomMetricInstanceDescriptorImpl(MetricTypeDescriptorX td,
                String serverName,
                String instanceName) {

		super(td, serverName, instanceName);
		if (!(td instanceof CustomMetricTypeDescriptor))
			throw new RuntimeException();
	}

	public String getTypeName() {
		return getCustomTypeDescriptor().getTypeName();
	}

	public String getAttributeName() {
		return getCustomTypeDescriptor().getAttributeName();
	}

	/**
	 * Transient, so it is null after deserialization.
	 */
	transient BoundCustomExpressionTree runtime;

	/**
	 * Each load(ConsumerInfo) adds one and each unload subtracts one, so calls must be paired.
	 * Being transient, it restarts at 0 after deserialization.
	 */
	transient int runtimeRefCount = 0;


	public CustomMetricTypeDescriptorX getCustomTypeDescriptor() {
		return (CustomMetricTypeDescriptorX) getTypeDescriptor();
	}

	public String getExpressionAsString() {
		CustomMetricTypeDescriptor t = (CustomMetricTypeDescriptor) getTypeDescriptor();
		return t.getExpressionAsString();
	}

	public CustomMetricExpressionTree.Expression getExpressionTree() {
		return getCustomTypeDescriptor().getExpressionTree();
	}

	public void setExpressionTree(CustomMetricExpressionTree.Expression e) {
		getCustomTypeDescriptor().setExpressionTree(e);
	}

	public boolean isRecursive(String metricTypeName) {
		return getCustomTypeDescriptor().isRecursive(metricTypeName);
	}

	/**
         * Binds the type's expression tree to a new provider and counts the
         * reference.
         */
	public AbstractDataProvider load(ConsumerInfo info) {
		if (Log.isDebugEnabled())
			debugLoad(true);
		CustomMetricExpressionTree.Expression tree = getCustomTypeDescriptor()
				.getExpressionTree();
		BoundCustomExpressionTree provider = new BoundCustomExpressionTree(tree, this, info);
		// Counts every provider handed out. unload gives the reference back.
		runtimeRefCount++;
		return provider;
	}

	private void debugLoad(boolean top) {
		Log.debug("Loading " + (!top ? "nested " : "") + "custom metric: " + getTypeName() + "/" + getAttributeName() + ": " + getExpressionAsString());
	}

	/**
	 * Loads through the type descriptor.
	 */
	public AbstractDataProvider load(String serverName, String instanceName,
			ConsumerInfo info) {
		if (Log.isDebugEnabled())
			debugLoad(true);
		// The type descriptor finds or creates the registered instance and calls
		// load(ConsumerInfo) on it.
		return getCustomTypeDescriptor().load(serverName, instanceName, info);
	}

	/**
	 * Counterpart of load and setDefinitonChangeListener: drops one reference and removes the
	 * listener from the shared type descriptor.
	 */
	public void unload(WLDFChangeListener l) {
		runtimeRefCount--;
		getCustomTypeDescriptor().removeDefinitonChangeListener(l);
		runtime = null;
	}

	/**
	 * Listeners sit on the type descriptor, so one definition change reaches every instance of
	 * that type.
	 */
	public void setDefinitonChangeListener(WLDFChangeListener l, Object startArgs) {
		getCustomTypeDescriptor().addDefinitonChangeListener(l, startArgs);
	}

	/**
	 * Direct registration is refused here. Removal must go through unload, so it always comes with
	 * the reference-count decrement.
	 */
	public void addDefinitonChangeListener(WLDFChangeListener l, Object startArgs) {
		throw new RuntimeException(TextUtil.getDashboardTextFormatter().getUseAlternateMethodExcp("setDefinitonChangeListener"));
	}

	public void removeDefinitonChangeListener(WLDFChangeListener l) {
		throw new RuntimeException(TextUtil.getDashboardTextFormatter().getUseAlternateMethodExcp("unload"));
	}




}
