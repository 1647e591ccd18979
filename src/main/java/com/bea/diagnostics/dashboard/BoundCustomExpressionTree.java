package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents a "bound" expression tree.  A bound expression tree is different
 * from a regular expression tree in that all the metrics it contains need to be bound/loaded.
 * The goal of this class is to read/write requests against the bound tree
 * and load the metrics as needed.  This class also propagates
 * definition change events from the type descriptors of all the metrics it contains.
 *
 */
public class BoundCustomExpressionTree implements AbstractDataProvider {
  ConsumerInfo consumerInfo;
  CustomMetricInstanceDescriptorX instanceDescr;
  /**
   * Keyed by listener, so registering the same listener again replaces its user data.
   */
  HashMap changeListeners = new HashMap();
  BoundTreeNode root;
  ArrayList defChangeListeners = new ArrayList();
  DefChangeListener defChangeListener = new DefChangeListener();

  /**
   * This class is used to forward change events coming from the type descriptors that
   * the tree is currently bound to.
   */
  class DefChangeListener implements WLDFChangeListener {

    public void stateChanged(Object argument, Object changeType) {
      // On a structure change the new tree is built before the old root is cleaned up, so root
      // never points at a released tree.
      if (argument != null && changeType == CustomMetricTypeDescriptor.STRUCTURE_CHANGE) {
        BoundTreeNode oldRoot = root;
        makeTree();
        oldRoot.cleanup();
      }
      ArrayList defChangeListenersCopy = null;
      // Listeners are fired from a copy taken under the lock, so a listener can remove itself
      // while being notified.
      synchronized (defChangeListeners) {
        defChangeListenersCopy = (ArrayList) defChangeListeners.clone();
      }
      for (Object element : defChangeListenersCopy) {
        Object[] pair = (Object[]) element;
        ((WLDFChangeListener) pair[0]).stateChanged(pair[1], changeType);
      }
    }
  }

  class ChangeListenerElement {
    WLDFChangeListener listener;
    Object userData;

    ChangeListenerElement(WLDFChangeListener listener, Object userData) {
      this.listener = listener;
      this.userData = userData;
    }

    void fire() {
      // Sample update notifications always pass a null change type.
      listener.stateChanged(userData, null);
    }
  }

  /**
   * The constructor of the bound expression tree needs to be passed a reference to the
   * expression as it's defined.  It also needs to be passed the context in which the
   * expression/bound tree lives.
   */
  BoundCustomExpressionTree(
      CustomMetricExpressionTree.Expression root,
      CustomMetricInstanceDescriptor parent,
      ConsumerInfo consumerInfo)
  {
    this.consumerInfo = consumerInfo;
    // parent must be a CustomMetricInstanceDescriptorX, or this cast throws ClassCastException.
    instanceDescr = (CustomMetricInstanceDescriptorX) parent;
    // Builds the tree before registering for definition changes on the instance descriptor.
    makeTree();
    instanceDescr.setDefinitonChangeListener(defChangeListener, "");
  }

  /**
   * This method builds a tree of <code>AbstractDataProvider</code> objects based on the
   * current definition.
   */
  BoundTreeNode createEvalTree(CustomMetricExpressionTree.Part node,
                               BoundTreeNode                   parent,
                               MetricInstanceDescriptor        parentInstance)
  {
    BoundTreeNode rval = null;
    if (node instanceof CustomMetricExpressionTree.Function) {
      BoundTreeNodeFunction btnf = new BoundTreeNodeFunction(
          (CustomMetricExpressionTree.Function) node);
      CustomMetricExpressionTree.Part[] parts =
              ((CustomMetricExpressionTree.Function) node).getParts();
      BoundTreeNode[] partsRVals = new BoundTreeNode[parts.length];
      for (int ii = 0; ii < parts.length; ii++) {
        // Children are built depth first with the function node as their parent, and stored in the
        // order of the definition parts.
        partsRVals[ii] = createEvalTree(parts[ii], btnf, parentInstance);
      }
      btnf.setParts(partsRVals);
      rval = btnf;
    } else if (node instanceof CustomMetricExpressionTree.Metric) {
      CustomMetricTypeDescriptor typeDescr =
              ((CustomMetricExpressionTree.Metric) node).getTypeDescriptor();
      // Every metric leaf is loaded for the server and instance of the parent descriptor, under
      // this tree's consumer info.
      AbstractDataProvider loaded = typeDescr.load(parentInstance.getServerName(),
                                                   parentInstance.getInstanceName(),
                                                   consumerInfo);
      rval = new BoundTreeNodeMetric((CustomMetricExpressionTree.Metric) node, loaded);
    } else if (node instanceof CustomMetricExpressionTree.Scalar) {
      rval = new BoundTreeNodeScalar((CustomMetricExpressionTree.Scalar) node);
    } else {
      // Any part type other than function, metric or scalar is rejected here.
      throw new RuntimeException(TextUtil.getDashboardTextFormatter().getBadExpressionNodeTypeExcp(
              node));
    }
    // The root is built with a null parent, which marks it as the root.
    rval.parent = parent;
    return rval;
  }

  /**
   * This method sets up the expression with <code>root</code> as it's root node.
   */
  private void makeTree() {
    CustomMetricExpressionTree.Part root = instanceDescr.getExpressionTree().getRoot();
    this.root = createEvalTree(root, null, instanceDescr);
  }

  /**
   * Returns the most recent <code>MetricPoint</code>.
   */
  public MetricPoint getValue(int precision) {
    return (MetricPoint) root.evaluate(precision);
  }

  /**
   * Returns a <code>PointSet</code> of the last <code>numPoints</code> that were calculated.
   * NOTE: the user currently needs to check if the number it requested is equal to the
   * size of the data set, cause no exception will be thrown, but the size of the
   * data set might not be the same as the number that is requested.
   */
  public PointSet reevaluatePoints(double staleSampleThreshold, int precision) {
    return (PointSet) root.reevaluate(staleSampleThreshold, precision);
  }

  /**
   * For this provider to be placed into a table or chart, it needs to expose a method to
   * get a metric point for a specified time.
   */
  public MetricPoint getValue(double timestamp /* ms */, int precision) {
    return (MetricPoint) root.evaluate(precision);
  }

  /**
   * Returns a user presentable name to identify the metric.
   */
  public String getDisplayName() {
    return getMetricData().getAttributeName();
  }

  /**
   * Returns the value of the metric in the interval specified and of the specified precision.
   */
  public PointSet getValues(double startTime, double endTime, int precision) {
    return (PointSet) root.evaluate(startTime, endTime, precision);
  }

  /**
   * Same as <code>getValue()</code> above but only return a value before the specified
   * time if the a point exists, otherwise returns null.
   */
  public MetricPoint getValueBefore(double timeStamp,
                                    double staleSampleThreshold,
                                    int precision) {
    return null;  // no caching on top of caching
  }

  public PointSet getValuesBefore(double startTime,
                                  double endTime,
                                  int numPoints, int precision) {
    return null;  // no caching on top of caching
  }

  /**
   * same as <code>getValues()</code> above but only return points before the specified endTime,
   * starting as near to the endTime as possible and going before as far as the startTime.
   */
  public PointSet getValuesBefore(double timestamp, double staleSampleThreshold, int precision) {
    return null;  // no caching on top of caching
  }

  /**
   * Get the value of the metric before the specified time and of the specified precision.  The
   * time is defined as a difference from the timestamp to go back.
   */
  public MetricPoint getValueBefore(double maxTimeDiff, int precision) {
    return null;  // no caching on top of caching
  }

  /**
   * If the metric wants to be notified that it may need to update it's data view
   * then it can be registered here.
   */
  public void addSampleUpdateListener(WLDFChangeListener l, Object userData) {
    // The second argument is passed back to the listener on each sample update.
    changeListeners.put(l, new ChangeListenerElement(l, userData));
  }

  /**
   * This removes a sample update listener from the metric.
   */
  public void removeSampleUpdateListener(WLDFChangeListener l) {
    changeListeners.remove(l);
  }

  /**
   * This returns the descriptor for the metrics in the dataset.
   */
  public MetricInstanceDescriptor getMetricData() {
    return instanceDescr;
  }

  /**
   * This informs the metric that it is no longer needed and should clean up any data or
   * networking resources it has setup.
   */
  public void unload() {
    // Releases every metric provider in the tree before removing this tree's listener from the
    // instance descriptor.
    root.cleanup();
    instanceDescr.unload(defChangeListener);

  }

  /**
   * Register a listener to be informed when the currently bound expression tree structure
   * changes.
   */
  public void addDefinitonChangeListener(WLDFChangeListener l, Object userInfo) {
    synchronized (defChangeListeners) {
      defChangeListeners.add(new Object[]{l, userInfo});
    }
  }

  /**
   * Removes a registered definition change listener.
   */
  public void removeDefinitonChangeListener(WLDFChangeListener l) {
    synchronized (defChangeListeners) {
      Iterator i = defChangeListeners.iterator();
      while (i.hasNext()) {
        Object[] pair = (Object[]) i.next();
        // Removes every entry registered for l, whatever user info it was added with.
        if (pair[0].equals(l)) {
          i.remove();
        }
      }
    }
  }

  /**
   * Base class for the nodes of the bound tree.  Each node is an
   * <code>AbstractSimpleDataProvider</code>.
   */
  abstract class BoundTreeNode implements AbstractSimpleDataProvider {
    // this is the definition node that this was created from
    CustomMetricExpressionTree.Part node;
    // This is the parent in the tree.  If this is null, then this is the root.
    BoundTreeNode parent;
    /**
     * Scalar nodes set this true. Function nodes then treat the scalar's single value as separate
     * from the PointSet results of other children.
     */
    protected boolean isScalar = false;
    protected Object oldValue = null;

    protected BoundTreeNode(CustomMetricExpressionTree.Part node) {
      this.node = node;
    }

    public void unload() {
    }

    protected abstract Object evaluate(int precision);

    protected abstract Object reevaluate(double cornerTime, int precision);

    protected abstract Object evaluate(double startTime, double endTime, int precision);

    public MetricPoint getValue(int precision) {
      return (MetricPoint) evaluate(precision);
    }

    public PointSet reevaluatePoints(double cornerTime, int precision) {
      return (PointSet) reevaluate(cornerTime, precision);
    }

    public String getDisplayName() {
      return node.getKey();
    }

    public PointSet getValues(double startTime, double endTime, int precision) {
      return (PointSet) evaluate(startTime, endTime, precision);
    }

    public MetricPoint getValueBefore(double timeStamp, double staleSampleThreshold, int precision) {
      return null; // no caching on top of caching
    }

    public PointSet getValuesBefore(double startTime, double endTime,
                                    int numPoints, int precision) {
      return null; // no caching on top of caching
    }

    public PointSet getValuesBefore(double timestamp, double staleSampleThreshold, int precision) {
      return null; // no caching on top of caching
    }

    public MetricPoint getValueBefore(double maxTimeDiff, int precision) {
      return null; // no caching on top of caching
    }

    public void addDefinitonChangeListener(WLDFChangeListener l, Object userInfo) {
    }

    public void removeDefinitonChangeListener(WLDFChangeListener l) {
    }

    public void cleanup() {
    }
  }

  /**
   * This handles scalar values.
   */
  class BoundTreeNodeScalar extends BoundTreeNode {

    BoundTreeNodeScalar(CustomMetricExpressionTree.Scalar node) {
      super(node);
      // Scalars are treated as a single value and not as a PointSet.
      isScalar = true;
    }

    protected Object evaluate(int precision) {
      return ((CustomMetricExpressionTree.Scalar) node).getValue();
    }

    protected Object reevaluate(double cornerTime, int precision) {
      return ((CustomMetricExpressionTree.Scalar) node).getValue(cornerTime);
    }

    protected Object evaluate(double startTime, double endTime, int precision) {
      // Returns the one scalar value, not a PointSet, for any time range.
      return evaluate(precision);
    }
  }

  /**
   * This handles getting data from the metrics in the tree.
   */
  class BoundTreeNodeMetric extends BoundTreeNode implements WLDFChangeListener {
    AbstractDataProvider dataProvider;

    BoundTreeNodeMetric(CustomMetricExpressionTree.Metric node, AbstractDataProvider loaded) {
      super(node);
      dataProvider = loaded;
      // Each metric leaf sends sample updates to this node and definition changes to the tree's
      // DefChangeListener. A structure change in any metric type therefore rebuilds the whole
      // tree.
      dataProvider.addSampleUpdateListener(this, null);
      dataProvider.addDefinitonChangeListener(defChangeListener, null);
    }

    public void cleanup() {
      dataProvider.removeSampleUpdateListener(this);
      // Unloads the provider that createEvalTree loaded for this leaf.
      dataProvider.unload();
    }

    protected Object evaluate(int precision) {
      return dataProvider.getValue(precision);
    }

    protected Object reevaluate(double cornerTime, int precision) {
      return dataProvider.reevaluatePoints(cornerTime, precision);
    }

    protected Object evaluate(double startTime, double endTime, int precision) {
      return dataProvider.getValues(startTime, endTime, precision);
    }

    public void stateChanged(Object notUsed, Object alsoNotUsed) {
      // package up these events and dispatch
      for (Object element : changeListeners.values()) {
        ChangeListenerElement ce = (ChangeListenerElement) element;
        ce.fire();
      }
    }

    public MetricPoint getValueBefore(double timeStamp, int precision) {
      return dataProvider.getValueBefore(timeStamp, precision);
    }
  }

  /**
   * This represents a function i the custom metric expression.  It basically needs to
   * call all of it's children and create a values array to simulate the test pattern.
   */
  class BoundTreeNodeFunction
          extends BoundTreeNode {
    BoundTreeNode[] children;
    CustomMetricExpressionTree.EvalContext ctx;

    BoundTreeNodeFunction(CustomMetricExpressionTree.Function node) {
      super(node);
      // The node must be a CustomMetricExpressionTreeImpl.Function. One evaluation context is made
      // per function node and reused on every evaluation.
      ctx = ((CustomMetricExpressionTreeImpl.Function) node).makeEvalContext();
    }

    void setParts(BoundTreeNode[] children) {
      this.children = children;
    }

    protected Object evaluate(int precision) {
      Object[] values = new Object[children.length];
      for (int ii = 0; ii < children.length; ii++) {
        Object v = children[ii].evaluate(precision);
        // If any child has no value, the whole function has none, and later children are not
        // evaluated.
        if (v == null) {
          return null;
        }
        values[ii] = v;
      }
      return ((CustomMetricExpressionTree.Function) node).evaluateSinglePoint(values, ctx, children, precision);
    }

    protected Object reevaluate(double cornerTime, int precision) {
      Object[] values = new Object[children.length];
      for (int ii = 0; ii < children.length; ii++) {
        Object v = children[ii].reevaluate(cornerTime, precision);
        // As in evaluate, a null from any child makes the result null.
        if (v == null) {
          return null;
        }
        values[ii] = v;
      }
      return ((CustomMetricExpressionTree.Function) node).reevaluate(values, ctx, children, precision);
    }

    public void cleanup() {
      for (int ii = 0; ii < children.length; ii++) {
        children[ii].cleanup();
      }
    }

    protected Object evaluate(double startTime, double endTime, int precision) {
      Object[] values = new Object[children.length];
      int min = -1;
      boolean needsSetSizeTrimming = false;
      for (int ii = 0; ii < children.length; ii++) {
        BoundTreeNode child = children[ii];
        Object v = child.evaluate(startTime, endTime, precision);
        // Scalar children return a single value, not a PointSet, so they are left out of the size
        // comparison.
        if (!child.isScalar) {
          PointSet ps = (PointSet) v;
          if ((min >= 0) && (ps.getSize() != min)) {
            needsSetSizeTrimming = true;
          }
          if ((min < 0) || (ps.getSize() < min)) {
            min = ps.getSize();
          }
        }
        values[ii] = v;
      }
      if (needsSetSizeTrimming) {
        for (int ii = 0; ii < values.length; ii++) {
          if (children[ii].isScalar) {
            continue;
          }
          PointSet ps = (PointSet) values[ii];
          if (ps.getSize() > min) {
            PointSetImpl good = new PointSetImpl(min);
            good.copyInto(ps, 0, 0, min);
            values[ii] = good;
          }
        }
      }
      return ((CustomMetricExpressionTree.Function) node).evaluateInterval(values, ctx, children, precision);
    }
  }
}
