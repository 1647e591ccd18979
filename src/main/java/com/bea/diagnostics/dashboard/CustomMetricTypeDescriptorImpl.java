package com.bea.diagnostics.dashboard;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Definition of a custom metric: an expression tree, a sample interval, and listeners told about
 * name or structure changes.
 */
public class CustomMetricTypeDescriptorImpl extends MetricTypeDescriptorImpl
		implements CustomMetricTypeDescriptorX {

	static final long serialVersionUID = 1234;

	CustomMetricExpressionTree.Expression expressionTree;
	
	int sampleInterval;

	/**
	 * A new type starts with an expression holding only an unresolved metric parameter, labelled
	 * with the type name.
	 */
	CustomMetricTypeDescriptorImpl(String typeName, String attributeName) {
		super(typeName, attributeName, true);
		expressionTree = CustomMetricExpressionTreeImpl.getInstance().new Expression(
				this, CustomMetricExpressionTreeImpl.getInstance()
						.new UnresolvedMetricParam(), typeName);
	}

	/**
	 * changeListeners is transient and is null on a deserialized instance. Call this before adding
	 * a listener or changing the name or tree.
	 */
	void init() {
		changeListeners = new ArrayList();
	}

	/**
	 * typeName must not be null. It matches this type's attribute name directly, otherwise the
	 * expression tree is searched.
	 */
	public boolean isRecursive(String typeName) {
		if (typeName.equals(getAttributeName()))
			return true;
		return getExpressionTree().isRecursive(typeName);
	}

	public CustomMetricExpressionTree.Expression getExpressionTree() {
		return expressionTree;
	}

	/**
	 * An equal tree is ignored, so listeners only hear real changes. The current tree must not be
	 * null.
	 */
	public void setExpressionTree(CustomMetricExpressionTree.Expression e) {
		if (expressionTree.equals(e))
			return;
		expressionTree = e;
		notifyChangeListeners(CustomMetricTypeDescriptor.STRUCTURE_CHANGE);
	}

	/**
	 * Null names fail on equals. An unchanged name sends no NAME_CHANGE.
	 */
	public void setAttributeName(String attributeName) {
		if (attributeName.equals(getAttributeName()))
			return;
		super.setAttributeName(attributeName);
		notifyChangeListeners(CustomMetricTypeDescriptor.NAME_CHANGE);
	}

	/**
	 * Each entry is {listener, startArgs}. The second element is handed back as the first argument
	 * of stateChanged.
	 */
	transient ArrayList changeListeners = new ArrayList();

	private void notifyChangeListeners(Object arg) {
		// A listener that adds or removes listeners from inside stateChanged makes this fail-fast
		// iterator throw ConcurrentModificationException.
		for (Iterator it =  changeListeners.iterator(); it.hasNext();) {
			Object[] entry  = (Object[]) it.next();
			WLDFChangeListener l = (WLDFChangeListener) entry[0];
			l.stateChanged(entry[1], arg);
		}
	}

	public int getSampleInterval() {
		return this.sampleInterval;
	}

	public void setSampleInterval(int seconds) {
		this.sampleInterval = seconds;
	}

    	/**
         * Get the metric instance object from the registry using the server,
         * the metric type and attribute names and the instance name. If it's
         * not there, create a new metric instance.
         */
    	public AbstractDataProvider load(String serverName, String instanceName,
    			ConsumerInfo info) {
    		// Reuses the instance already referenced in the chart panel's registry before making a
    		// new one.
    		CustomMetricInstanceDescriptorImpl customMetricInstance = (CustomMetricInstanceDescriptorImpl) info
    				.getChartPanel().getMetricRegistry()
    				.getReferencedInstanceMetricByName(serverName, getTypeName(),
    						getAttributeName(), instanceName);

    		if (customMetricInstance == null)
    			customMetricInstance = new CustomMetricInstanceDescriptorImpl(
    					this, serverName, instanceName);

    		return customMetricInstance.load(info);
    	}

	public String getExpressionAsString() {
		return expressionTree.toString();
	}

	/**
	 * Clones this descriptor with a replicated expression tree bound to the
	 * copy.
	 */
	public MetricTypeDescriptor replicate() {
		try {
			CustomMetricTypeDescriptorImpl copy = (CustomMetricTypeDescriptorImpl) clone();
			// The copied tree is pointed at the copy, and the copy gets listeners of its own, so
			// later edits to it refer to the copy rather than this descriptor.
			copy.expressionTree = (CustomMetricExpressionTree.Expression) expressionTree.replicate();
			copy.init();
			((CustomMetricExpressionTreeImpl.Expression)copy.expressionTree).metric = copy;
			return copy;
		} catch (Exception e) {
			// Any failure, including CloneNotSupportedException, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public void addDefinitonChangeListener(WLDFChangeListener l, Object arg) {
		changeListeners.add(new Object[] { l, arg });
	}

	public void removeDefinitonChangeListener(WLDFChangeListener l) {
		// Removes every entry whose listener equals l, so a listener added twice is fully removed.
		for (Iterator it =  changeListeners.iterator(); it.hasNext();) {
			Object[] entry  = (Object[]) it.next();
			WLDFChangeListener registered = (WLDFChangeListener) entry[0];
			if (registered.equals(l))
				it.remove();
		}
	}
}
