/*
 * Gathers unrelated static helpers and a callback object in one class. The largest part turns
 * widget chains stored on a container into equalities, inequalities, weight rows and centering
 * terms on a linear system: it first walks each chain once to cache counts, sizes and links on its
 * chain head, then emits constraints chosen by chain style. Another part walks a PDF document's
 * optional-content order array recursively into a tree of LayerInfo entries with name, state, lock
 * flag and depth. A header decoder reads packed bit fields, a variable-length value, an optional
 * length and format field and a trailing checksum byte, and fails on the first mismatch. The rest
 * are tables of style attribute ids, small numeric and string helpers, and interface methods that
 * cast and delegate, build a new object, or do nothing.
 */
package app.core;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.ocg.Config;
import com.soldebex.pdf.ocg.Context;
import com.soldebex.pdf.ocg.Group;
import com.soldebex.sdf.Obj;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import adapters.ArrayAdapter;

import ads.ByteReader;
import ads.CrcTable;
import ads.HttpRequest;
import ads.Dispatcher;
import ads.ErrorHandler;
import ads.Event;
import ads.Flags;
import ads.Callback;
import ads.ParseConfig;
import ads.Result;
import ads.Request;
import ads.Observer;
import ads.ValueHolder;
import ads.RequestFactory;
import ads.StringSource;
import ads.Disposer;
import ads.Disposable;
import ads.ResultCallback;
import ads.DigestProvider;
import ads.Factory;
import ads.ItemState;
import ads.Lifecycle;

import anim.Interpolators;
import cache.Cache;
import callbacks.Listener;
import choices.ChoiceItem;
import events.AdEventHandler;
import factory.AdDisplayMode;
import app.layers.LayerInfo;
import parsing.AdContext;
import solver.ArrayRow;
import solver.LinearSystem;
import solver.SolverVariable;
import tasks.Cancelable;
import widgets.ChainHead;
import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.ConstraintWidgetContainer;

/**
 * Every field is static, so all instances behave the same; the instance methods meet several
 * callback and factory interfaces by casting and delegating, creating a fresh object, or doing
 * nothing, and the static helpers need no instance at all.
 */
public class LayerUtils implements DigestProvider, Factory, Lifecycle, Disposer, Listener, AdDisplayMode, RequestFactory, Cancelable, ErrorHandler, ResultCallback {

    /**
     * For each chain of the given orientation, a first pass (run once per chain head) caches
     * visible and match counts, sizes, weights and next-widget links on the head; a second part
     * then adds constraints to linearSystem: begin constraints per widget, wrap-content bounds,
     * end constraints, weight ratio rows, and centering that depends on the head's chain style.
     * The container's chain arrays must already be filled, each head's mFirst set, and the
     * widgets' anchors must hold solver variables.
     */
    public static void buildChain(ConstraintWidgetContainer container, LinearSystem linearSystem, ArrayList<ConstraintWidget> arrayList, int orientation) {
        int offset;
        int chainsSize;
        ChainHead[] chainHeads;
        // Orientation 0 selects the horizontal chains and anchor offset 0; any other value selects
        // the vertical chains and offset 2, so mListAnchors[offset] is a widget's begin anchor and
        // [offset + 1] its end anchor, for example indexes 2 and 3 for a vertical chain.
        if (orientation == 0) {
            chainsSize = container.mHorizontalChainsSize;
            chainHeads = container.mHorizontalChainsArray;
            offset = 0;
        } else {
            chainsSize = container.mVerticalChainsSize;
            chainHeads = container.mVerticalChainsArray;
            offset = 2;
        }
        // Only the first chainsSize entries of the array are read; entries past that count are
        // ignored even if the array is longer.
        for (int chainIndex = 0; chainIndex < chainsSize; chainIndex++) {
            ChainHead chainHead = chainHeads[chainIndex];
            // Reset for every chain; it is only assigned in the final spread centering step, where
            // a null value suppresses that centering.
            SolverVariable lastTargetVariable = null;
            if (!chainHead.mDefined) {
                // walk the chain once to collect its widgets, sizes and weights
                int anchorIndex = chainHead.mOrientation * 2;
                // widget and previous start equal, so the check further down skips a self-link on
                // the first step; afterwards previous trails widget by one element.
                ConstraintWidget widget = chainHead.mFirst;
                ConstraintWidget previous = widget;
                boolean done = false;
                while (!done) {
                    chainHead.mWidgetsCount++;
                    ConstraintWidget[] nextChainWidgets = widget.mNextChainWidget;
                    int chainOrientation = chainHead.mOrientation;
                    // Both forward links in this orientation are cleared before the walk relinks
                    // them, so a link left from an earlier pass cannot survive when the chain has
                    // changed.
                    nextChainWidgets[chainOrientation] = null;
                    widget.mListNextMatchConstraintsWidget[chainOrientation] = null;
                    // A widget with visibility 8 is still counted in mWidgetsCount but adds
                    // nothing to the visible count, sizes, margins, match data or first/last
                    // visible widget.
                    if (widget.mVisibility != 8) {
                        chainHead.mVisibleWidgets++;
                        // A dimension behaviour of 3 contributes no fixed size, only its margins;
                        // orientation 0 adds the width, 1 the height, and any other orientation
                        // adds 0.
                        if (widget.getDimensionBehaviour(chainOrientation) != 3) {
                            int currentOrientation = chainHead.mOrientation;
                            chainHead.mTotalSize += currentOrientation == 0 ? widget.getWidth() : currentOrientation == 1 ? widget.getHeight() : 0;
                        }
                        chainHead.mTotalSize += widget.mListAnchors[anchorIndex].getMargin();
                        chainHead.mTotalSize += widget.mListAnchors[anchorIndex + 1].getMargin();
                        chainHead.mTotalMargins += widget.mListAnchors[anchorIndex].getMargin();
                        chainHead.mTotalMargins += widget.mListAnchors[anchorIndex + 1].getMargin();
                        if (chainHead.mFirstVisibleWidget == null) {
                            chainHead.mFirstVisibleWidget = widget;
                        }
                        chainHead.mLastVisibleWidget = widget;
                        int[] behaviours = widget.mListDimensionBehaviors;
                        int currentOrientation = chainHead.mOrientation;
                        if (behaviours[currentOrientation] == 3) {
                            int[] matchDefaults = widget.mResolvedMatchConstraintDefault;
                            // Match widgets with default 0, 3 or 2 are counted in
                            // mWidgetsMatchCount, and only a positive weight adds to mTotalWeight,
                            // so a weight of -1 or 0 leaves the total unchanged.
                            if (matchDefaults[currentOrientation] == 0 || matchDefaults[currentOrientation] == 3 || matchDefaults[currentOrientation] == 2) {
                                chainHead.mWidgetsMatchCount++;
                                float[] weights = widget.mWeight;
                                float weight = weights[currentOrientation];
                                if (weight > 0.0f) {
                                    chainHead.mTotalWeight += weights[currentOrientation];
                                }
                                if (widget.mVisibility != 8 && behaviours[currentOrientation] == 3 && (matchDefaults[currentOrientation] == 0 || matchDefaults[currentOrientation] == 3)) {
                                    if (weight < 0.0f) {
                                        chainHead.mHasUndefinedWeights = true;
                                    } else {
                                        chainHead.mHasDefinedWeights = true;
                                    }
                                    // The weighted list is created lazily, so it stays null for
                                    // chains with no such widget, which the weight step later uses
                                    // to skip the whole block.
                                    if (chainHead.mWeightedMatchConstraintsWidgets == null) {
                                        chainHead.mWeightedMatchConstraintsWidgets = new ArrayList<>();
                                    }
                                    chainHead.mWeightedMatchConstraintsWidgets.add(widget);
                                }
                                // Match widgets are threaded into a singly linked list in chain
                                // order through mListNextMatchConstraintsWidget, starting at
                                // mFirstMatchConstraintWidget and ending at
                                // mLastMatchConstraintWidget.
                                if (chainHead.mFirstMatchConstraintWidget == null) {
                                    chainHead.mFirstMatchConstraintWidget = widget;
                                }
                                ConstraintWidget lastMatch = chainHead.mLastMatchConstraintWidget;
                                if (lastMatch != null) {
                                    lastMatch.mListNextMatchConstraintsWidget[chainHead.mOrientation] = widget;
                                }
                                chainHead.mLastMatchConstraintWidget = widget;
                            }
                        }
                    }
                    // Links each widget from its predecessor, building the forward list the spread
                    // steps later follow with mNextChainWidget.
                    if (previous != widget) {
                        previous.mNextChainWidget[chainHead.mOrientation] = widget;
                    }
                    // The next widget is the owner of this widget's end target, but only if that
                    // owner's begin anchor points back at this widget; a one-way link ends the
                    // chain here.
                    ConstraintAnchor nextTarget = widget.mListAnchors[anchorIndex + 1].mTarget;
                    ConstraintWidget next;
                    if (nextTarget != null) {
                        next = nextTarget.mOwner;
                        ConstraintAnchor[] nextAnchors = next.mListAnchors;
                        if (nextAnchors[anchorIndex].mTarget == null || nextAnchors[anchorIndex].mTarget.mOwner != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next == null) {
                        next = widget;
                        done = true;
                    }
                    previous = widget;
                    widget = next;
                }
                // Removes the outer margins of the first and last visible widgets from mTotalSize
                // so it holds sizes plus inner margins only; if no widget is visible both stay
                // null and nothing is removed.
                ConstraintWidget firstVisible = chainHead.mFirstVisibleWidget;
                if (firstVisible != null) {
                    chainHead.mTotalSize -= firstVisible.mListAnchors[anchorIndex].getMargin();
                }
                ConstraintWidget lastVisible = chainHead.mLastVisibleWidget;
                if (lastVisible != null) {
                    chainHead.mTotalSize -= lastVisible.mListAnchors[anchorIndex + 1].getMargin();
                }
                chainHead.mLast = widget;
                // In a right-to-left horizontal chain the last widget becomes the head, so chain
                // style and bias are read from it instead of the first.
                if (chainHead.mOrientation == 0 && chainHead.mIsRtl) {
                    chainHead.mHead = widget;
                } else {
                    chainHead.mHead = chainHead.mFirst;
                }
                chainHead.mHasComplexMatchWeights = chainHead.mHasDefinedWeights && chainHead.mHasUndefinedWeights;
            }
            // Set even when the gathering block was skipped, so later calls reuse the cached data
            // without walking the chain again.
            chainHead.mDefined = true;
            // A null list means every chain is constrained; otherwise only chains whose first
            // widget is in the list, tested with contains and therefore equals.
            if (arrayList == null || arrayList.contains(chainHead.mFirst)) {
                ConstraintWidget first = chainHead.mFirst;
                ConstraintWidget last = chainHead.mLast;
                ConstraintWidget firstVisibleWidget = chainHead.mFirstVisibleWidget;
                ConstraintWidget lastVisibleWidget = chainHead.mLastVisibleWidget;
                ConstraintWidget head = chainHead.mHead;
                float totalWeights = chainHead.mTotalWeight;
                boolean isWrapContent = container.mListDimensionBehaviors[orientation] == 2;
                boolean isChainSpread;
                boolean isChainSpreadInside;
                boolean isChainPacked;
                // Style 0 is spread, 1 spread inside and 2 packed; any other value sets none of
                // the three flags, so only the per-widget, end, weight and single-visible
                // centering constraints are added.
                if (orientation == 0) {
                    int chainStyle = head.mHorizontalChainStyle;
                    isChainSpread = chainStyle == 0;
                    isChainSpreadInside = chainStyle == 1;
                    isChainPacked = chainStyle == 2;
                } else {
                    int chainStyle = head.mVerticalChainStyle;
                    isChainSpread = chainStyle == 0;
                    isChainSpreadInside = chainStyle == 1;
                    isChainPacked = chainStyle == 2;
                }
                ConstraintWidget widget = first;
                boolean done = false;
                // Second walk over the chain using the same back-link test as the first, this time
                // over every widget including those with visibility 8.
                while (!done) {
                    ConstraintAnchor begin = widget.mListAnchors[offset];
                    // Packed chains start at strength 1 and others at 4; in a packed chain every
                    // widget after the first and first visible rises to 8, tying packed widgets
                    // tightly to their neighbours.
                    int strength = isChainPacked ? 1 : 4;
                    int margin = begin.getMargin();
                    // True for a match widget (behaviour 3) with default 0; such widgets in
                    // non-packed chains get the equality at strength 5 instead of 4.
                    boolean applyFixedEquality = widget.mListDimensionBehaviors[orientation] == 3 && widget.mResolvedMatchConstraintDefault[orientation] == 0;
                    ConstraintAnchor beginTarget = begin.mTarget;
                    // For widgets after the first the gap is the sum of both facing margins.
                    // Example: begin margin 4 and a target anchor margin 6 give 10.
                    if (beginTarget != null && widget != first) {
                        margin = beginTarget.getMargin() + margin;
                    }
                    if (isChainPacked && widget != first && widget != firstVisibleWidget) {
                        strength = 8;
                    }
                    ConstraintAnchor target = begin.mTarget;
                    if (target != null) {
                        // The inequality keeps begin at least margin past its target; it is
                        // strength 6 for the first visible widget and 8 for every other widget.
                        if (widget == firstVisibleWidget) {
                            linearSystem.addGreaterThan(begin.mSolverVariable, target.mSolverVariable, margin, 6);
                        } else {
                            linearSystem.addGreaterThan(begin.mSolverVariable, target.mSolverVariable, margin, 8);
                        }
                        if (applyFixedEquality && !isChainPacked) {
                            strength = 5;
                        }
                        // The first visible widget of a packed chain that sits in a barrier in
                        // this orientation uses strength 5 for the equality; all others keep the
                        // strength worked out above.
                        int equalityStrength = widget == firstVisibleWidget && isChainPacked && widget.mIsInBarrier[orientation] ? 5 : strength;
                        linearSystem.addEquality(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, equalityStrength);
                    }
                    // Under wrap content a visible match widget gets end not before begin, and
                    // every widget's begin stays at or after the container's begin anchor.
                    if (isWrapContent) {
                        if (widget.mVisibility != 8 && widget.mListDimensionBehaviors[orientation] == 3) {
                            ConstraintAnchor[] anchors = widget.mListAnchors;
                            linearSystem.addGreaterThan(anchors[offset + 1].mSolverVariable, anchors[offset].mSolverVariable, 0, 5);
                        }
                        linearSystem.addGreaterThan(widget.mListAnchors[offset].mSolverVariable, container.mListAnchors[offset].mSolverVariable, 0, 8);
                    }
                    // Same back-link test as the first walk; a widget whose successor does not
                    // point back ends this loop.
                    ConstraintAnchor nextTarget = widget.mListAnchors[offset + 1].mTarget;
                    ConstraintWidget next;
                    if (nextTarget != null) {
                        next = nextTarget.mOwner;
                        ConstraintAnchor[] nextAnchors = next.mListAnchors;
                        if (nextAnchors[offset].mTarget == null || nextAnchors[offset].mTarget.mOwner != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next != null) {
                        widget = next;
                    } else {
                        done = true;
                    }
                }
                // End constraints are added only if some widget is visible and the last widget's
                // end anchor is attached.
                if (lastVisibleWidget != null) {
                    ConstraintAnchor[] lastAnchors = last.mListAnchors;
                    int endIndex = offset + 1;
                    if (lastAnchors[endIndex].mTarget != null) {
                        ConstraintAnchor end = lastVisibleWidget.mListAnchors[endIndex];
                        ConstraintAnchor endTarget;
                        // endTarget is assigned inside the condition, only once the earlier tests
                        // pass; this branch holds a non-packed match-default-0 last visible widget
                        // to the container end at strength 5, with the margin negated because the
                        // end sits before its target.
                        if ((lastVisibleWidget.mListDimensionBehaviors[orientation] == 3 && lastVisibleWidget.mResolvedMatchConstraintDefault[orientation] == 0) && !isChainPacked && (endTarget = end.mTarget).mOwner == container) {
                            linearSystem.addEquality(end.mSolverVariable, endTarget.mSolverVariable, -end.getMargin(), 5);
                        } else if (isChainPacked) {
                            ConstraintAnchor packedTarget = end.mTarget;
                            if (packedTarget.mOwner == container) {
                                linearSystem.addEquality(end.mSolverVariable, packedTarget.mSolverVariable, -end.getMargin(), 4);
                            }
                        }
                        // In every case the last visible end must stay at or before the last
                        // widget's end target minus its margin, at strength 6.
                        linearSystem.addLowerThan(end.mSolverVariable, last.mListAnchors[endIndex].mTarget.mSolverVariable, -end.getMargin(), 6);
                    }
                }
                // Under wrap content the container's end must stay at least the last widget's end
                // margin past that widget's end, at strength 8.
                if (isWrapContent) {
                    ConstraintAnchor[] containerAnchors = container.mListAnchors;
                    int endIndex = offset + 1;
                    SolverVariable containerEnd = containerAnchors[endIndex].mSolverVariable;
                    ConstraintAnchor[] lastAnchors = last.mListAnchors;
                    linearSystem.addGreaterThan(containerEnd, lastAnchors[endIndex].mSolverVariable, lastAnchors[endIndex].getMargin(), 8);
                }
                ArrayList<ConstraintWidget> weightedWidgets = chainHead.mWeightedMatchConstraintsWidgets;
                if (weightedWidgets != null) {
                    int size = weightedWidgets.size();
                    // Ratio rows need at least two weighted widgets; a single one gets no weight
                    // constraint here.
                    if (size > 1) {
                        // When every weight is undefined, totalWeights becomes the match count and
                        // each weight below becomes 1, giving equal sizes; with a mix of defined
                        // and undefined weights the sum of positive weights is kept.
                        if (chainHead.mHasUndefinedWeights && !chainHead.mHasComplexMatchWeights) {
                            totalWeights = chainHead.mWidgetsMatchCount;
                        }
                        ConstraintWidget lastMatch = null;
                        float lastWeight = 0.0f;
                        for (int index = 0; index < size; index++) {
                            ConstraintWidget match = weightedWidgets.get(index);
                            float weight = match.mWeight[orientation];
                            // In a mixed chain an undefined-weight widget is held at zero size
                            // (end equal to begin) at strength 4 and skipped, so it never becomes
                            // lastMatch.
                            if (weight < 0.0f) {
                                if (chainHead.mHasComplexMatchWeights) {
                                    ConstraintAnchor[] anchors = match.mListAnchors;
                                    linearSystem.addEquality(anchors[offset + 1].mSolverVariable, anchors[offset].mSolverVariable, 0, 4);
                                    continue;
                                }
                                weight = 1.0f;
                            }
                            // A zero weight fixes the widget to zero size at strength 8 and skips
                            // it as well, so ratios link only widgets with nonzero weights.
                            if (weight == 0.0f) {
                                ConstraintAnchor[] anchors = match.mListAnchors;
                                linearSystem.addEquality(anchors[offset + 1].mSolverVariable, anchors[offset].mSolverVariable, 0, 8);
                                continue;
                            }
                            // Each weighted widget is tied to the previous one that got a row; the
                            // first one only records lastMatch and lastWeight.
                            if (lastMatch != null) {
                                ConstraintAnchor[] lastAnchors = lastMatch.mListAnchors;
                                SolverVariable begin = lastAnchors[offset].mSolverVariable;
                                SolverVariable end = lastAnchors[offset + 1].mSolverVariable;
                                ConstraintAnchor[] matchAnchors = match.mListAnchors;
                                SolverVariable nextBegin = matchAnchors[offset].mSolverVariable;
                                SolverVariable nextEnd = matchAnchors[offset + 1].mSolverVariable;
                                ArrayRow row = linearSystem.createRow();
                                row.constantValue = 0.0f;
                                // Rows are built with coefficients +1/−1 on the earlier widget's
                                // begin/end and the ratio on the later one's end/begin; read as a
                                // zero-sum equation, the earlier size equals ratio times the later
                                // size.
                                if (totalWeights != 0.0f && lastWeight != weight) {
                                    if (lastWeight == 0.0f) {
                                        row.variables.put(begin, 1.0f);
                                        row.variables.put(end, -1.0f);
                                    } else if (weight == 0.0f) {
                                        row.variables.put(nextBegin, 1.0f);
                                        row.variables.put(nextEnd, -1.0f);
                                    } else {
                                        // Dividing both weights by totalWeights cancels out, so
                                        // the ratio equals lastWeight / weight. Example: weights 2
                                        // then 1 give ratio 2, making the earlier widget twice as
                                        // large.
                                        float ratio = lastWeight / totalWeights / (weight / totalWeights);
                                        row.variables.put(begin, 1.0f);
                                        row.variables.put(end, -1.0f);
                                        row.variables.put(nextEnd, ratio);
                                        row.variables.put(nextBegin, -ratio);
                                    }
                                } else {
                                    // With equal weights, or a zero total, the row uses
                                    // coefficient 1 on both sides, which makes the two sizes
                                    // equal.
                                    row.variables.put(begin, 1.0f);
                                    row.variables.put(end, -1.0f);
                                    row.variables.put(nextEnd, 1.0f);
                                    row.variables.put(nextBegin, -1.0f);
                                }
                                linearSystem.addConstraint(row);
                            }
                            // Recorded only for widgets that reached this point, so widgets
                            // skipped with continue never become the left side of a later row.
                            lastWeight = weight;
                            lastMatch = match;
                        }
                    }
                }
                // A chain with one visible widget, or any packed chain, is centered as one block
                // between the first widget's begin target and the last widget's end target, using
                // the head's bias at strength 7.
                if (firstVisibleWidget != null && (firstVisibleWidget == lastVisibleWidget || isChainPacked)) {
                    ConstraintAnchor begin = first.mListAnchors[offset];
                    ConstraintAnchor[] lastAnchors = last.mListAnchors;
                    int endIndex = offset + 1;
                    ConstraintAnchor end = lastAnchors[endIndex];
                    // The targets come from the first and last widgets, but the constrained
                    // anchors come from the first and last visible ones, so gone widgets at either
                    // end are bridged; if either target is null no centering is added.
                    SolverVariable beginTarget = begin.mTarget != null ? begin.mTarget.mSolverVariable : null;
                    SolverVariable endTarget = end.mTarget != null ? end.mTarget.mSolverVariable : null;
                    ConstraintAnchor firstBegin = firstVisibleWidget.mListAnchors[offset];
                    // lastVisibleWidget is never null on this path, so end always becomes the last
                    // visible widget's end anchor.
                    if (lastVisibleWidget != null) {
                        end = lastVisibleWidget.mListAnchors[endIndex];
                    }
                    if (beginTarget != null && endTarget != null) {
                        float bias = orientation == 0 ? head.mHorizontalBiasPercent : head.mVerticalBiasPercent;
                        int beginMargin = firstBegin.getMargin();
                        int endMargin = end.getMargin();
                        linearSystem.addCentering(firstBegin.mSolverVariable, beginTarget, beginMargin, bias, endTarget, end.mSolverVariable, endMargin, 7);
                    }
                } else if (isChainSpread && firstVisibleWidget != null) {
                    int matchCount = chainHead.mWidgetsMatchCount;
                    // Strength 8 applies only when every widget is a match widget; since gone
                    // widgets count in mWidgetsCount but never in mWidgetsMatchCount, any gone
                    // widget drops it to 5. Example: 3 of 3 gives 8, 2 of 3 gives 5.
                    boolean applyFixedEquality = matchCount > 0 && chainHead.mWidgetsCount == matchCount;
                    ConstraintWidget previousVisible = firstVisibleWidget;
                    ConstraintWidget next;
                    for (ConstraintWidget current = previousVisible; current != null; current = next) {
                        // Skips successors with visibility 8, so next is the following visible
                        // widget or null after the last visible one, which also ends the outer
                        // loop.
                        for (next = current.mNextChainWidget[orientation]; next != null && next.mVisibility == 8; next = next.mNextChainWidget[orientation]) {
                        }
                        if (next != null || current == lastVisibleWidget) {
                            ConstraintAnchor beginAnchor = current.mListAnchors[offset];
                            SolverVariable begin = beginAnchor.mSolverVariable;
                            SolverVariable beginTarget = beginAnchor.mTarget != null ? beginAnchor.mTarget.mSolverVariable : null;
                            // After the first visible widget, begin is measured from the previous
                            // visible widget's end, skipping any gone widgets between them.
                            if (previousVisible != current) {
                                beginTarget = previousVisible.mListAnchors[offset + 1].mSolverVariable;
                            } else if (current == firstVisibleWidget) {
                                ConstraintAnchor[] firstAnchors = first.mListAnchors;
                                if (firstAnchors[offset].mTarget == null) {
                                    beginTarget = null;
                                } else {
                                    beginTarget = firstAnchors[offset].mTarget.mSolverVariable;
                                }
                            }
                            int beginMargin = beginAnchor.getMargin();
                            int endIndex = offset + 1;
                            int nextMargin = current.mListAnchors[endIndex].getMargin();
                            ConstraintAnchor nextAnchor;
                            SolverVariable nextVariable;
                            if (next != null) {
                                nextAnchor = next.mListAnchors[offset];
                                nextVariable = nextAnchor.mSolverVariable;
                            } else {
                                // For the last visible widget the far side is the last widget's
                                // end target, so trailing gone widgets are bridged.
                                nextAnchor = last.mListAnchors[endIndex].mTarget;
                                nextVariable = nextAnchor != null ? nextAnchor.mSolverVariable : null;
                            }
                            SolverVariable end = current.mListAnchors[endIndex].mSolverVariable;
                            if (nextAnchor != null) {
                                nextMargin += nextAnchor.getMargin();
                            }
                            // The begin gap adds the previous visible end margin to this widget's
                            // begin margin. Example: 3 and 5 give 8; the first visible widget uses
                            // its own begin margin alone.
                            int margin = previousVisible.mListAnchors[endIndex].getMargin() + beginMargin;
                            if (begin != null && beginTarget != null && nextVariable != null && end != null) {
                                if (current == firstVisibleWidget) {
                                    margin = firstVisibleWidget.mListAnchors[offset].getMargin();
                                }
                                // The end gap is this widget's end margin plus the next anchor's
                                // margin, except for the last visible widget, which uses only its
                                // own end margin.
                                linearSystem.addCentering(begin, beginTarget, margin, 0.5f, nextVariable, end, current == lastVisibleWidget ? lastVisibleWidget.mListAnchors[endIndex].getMargin() : nextMargin, applyFixedEquality ? 8 : 5);
                            }
                        }
                        if (current.mVisibility != 8) {
                            previousVisible = current;
                        }
                    }
                } else if (isChainSpreadInside && firstVisibleWidget != null) {
                    int matchCount = chainHead.mWidgetsMatchCount;
                    boolean applyFixedEquality = matchCount > 0 && chainHead.mWidgetsCount == matchCount;
                    ConstraintWidget current = firstVisibleWidget;
                    ConstraintWidget previousVisible = current;
                    ConstraintWidget next;
                    for (; current != null; current = next) {
                        for (next = current.mNextChainWidget[orientation]; next != null && next.mVisibility == 8; next = next.mNextChainWidget[orientation]) {
                        }
                        // The first and last visible widgets are skipped here; a widget with no
                        // visible successor is skipped too.
                        if (current != firstVisibleWidget && current != lastVisibleWidget && next != null) {
                            // When the next visible widget is the last one, next is cleared so the
                            // else branch pairs the last visible widget's begin with this widget's
                            // own end.
                            if (next == lastVisibleWidget) {
                                next = null;
                            }
                            ConstraintAnchor beginAnchor = current.mListAnchors[offset];
                            SolverVariable begin = beginAnchor.mSolverVariable;
                            int endIndex = offset + 1;
                            SolverVariable beginTarget = previousVisible.mListAnchors[endIndex].mSolverVariable;
                            int beginMargin = beginAnchor.getMargin();
                            int endMargin = current.mListAnchors[endIndex].getMargin();
                            ConstraintAnchor nextAnchor;
                            SolverVariable nextVariable;
                            ConstraintAnchor endAnchor;
                            SolverVariable endVariable;
                            if (next != null) {
                                nextAnchor = next.mListAnchors[offset];
                                nextVariable = nextAnchor.mSolverVariable;
                                endAnchor = nextAnchor.mTarget;
                                endVariable = endAnchor != null ? endAnchor.mSolverVariable : null;
                            } else {
                                nextAnchor = lastVisibleWidget.mListAnchors[offset];
                                nextVariable = nextAnchor != null ? nextAnchor.mSolverVariable : null;
                                endAnchor = current.mListAnchors[endIndex];
                                endVariable = endAnchor.mSolverVariable;
                            }
                            // The end gap is this widget's end margin plus the next anchor's
                            // margin; the begin gap adds the previous visible widget's end margin
                            // to this widget's begin margin.
                            int nextMargin = nextAnchor != null ? nextAnchor.getMargin() + endMargin : endMargin;
                            int margin = previousVisible.mListAnchors[endIndex].getMargin() + beginMargin;
                            // Strength 8 only when all widgets are match widgets, otherwise 4,
                            // below the strength 5 used for the outer pins.
                            int strength = applyFixedEquality ? 8 : 4;
                            if (begin != null && beginTarget != null && nextVariable != null && endVariable != null) {
                                linearSystem.addCentering(begin, beginTarget, margin, 0.5f, nextVariable, endVariable, nextMargin, strength);
                            }
                        }
                        if (current.mVisibility != 8) {
                            previousVisible = current;
                        }
                    }
                    // Pins the outer ends: with two or more visible widgets the first visible
                    // begin equals the first widget's begin target plus margin, and the last
                    // visible end equals the last widget's end target minus margin, both at
                    // strength 5.
                    ConstraintAnchor begin = firstVisibleWidget.mListAnchors[offset];
                    ConstraintAnchor beginTarget = first.mListAnchors[offset].mTarget;
                    int endIndex = offset + 1;
                    ConstraintAnchor end = lastVisibleWidget.mListAnchors[endIndex];
                    ConstraintAnchor endTarget = last.mListAnchors[endIndex].mTarget;
                    if (beginTarget != null) {
                        if (firstVisibleWidget != lastVisibleWidget) {
                            linearSystem.addEquality(begin.mSolverVariable, beginTarget.mSolverVariable, begin.getMargin(), 5);
                        } else if (endTarget != null) {
                            linearSystem.addCentering(begin.mSolverVariable, beginTarget.mSolverVariable, begin.getMargin(), 0.5f, end.mSolverVariable, endTarget.mSolverVariable, end.getMargin(), 5);
                        }
                    }
                    if (endTarget != null && firstVisibleWidget != lastVisibleWidget) {
                        linearSystem.addEquality(end.mSolverVariable, endTarget.mSolverVariable, -end.getMargin(), 5);
                    }
                }
                // Spread and spread-inside chains with at least two visible widgets also center
                // the whole span at bias 0.5, strength 5, between the outer targets.
                if ((isChainSpread || isChainSpreadInside) && firstVisibleWidget != null && firstVisibleWidget != lastVisibleWidget) {
                    ConstraintAnchor[] firstAnchors = firstVisibleWidget.mListAnchors;
                    ConstraintAnchor begin = firstAnchors[offset];
                    if (lastVisibleWidget == null) {
                        lastVisibleWidget = firstVisibleWidget;
                    }
                    int endIndex = offset + 1;
                    ConstraintAnchor end = lastVisibleWidget.mListAnchors[endIndex];
                    SolverVariable beginTarget = begin.mTarget != null ? begin.mTarget.mSolverVariable : null;
                    SolverVariable endTarget = end.mTarget != null ? end.mTarget.mSolverVariable : null;
                    // When trailing widgets are gone, the end target switches to the last widget's
                    // end target, and becomes null when that anchor is unattached, which skips the
                    // centering.
                    if (last != lastVisibleWidget) {
                        ConstraintAnchor lastTarget = last.mListAnchors[endIndex].mTarget;
                        if (lastTarget != null) {
                            lastTargetVariable = lastTarget.mSolverVariable;
                        }
                        endTarget = lastTargetVariable;
                    }
                    if (firstVisibleWidget == lastVisibleWidget) {
                        begin = firstAnchors[offset];
                        end = firstAnchors[endIndex];
                    }
                    if (beginTarget != null && endTarget != null) {
                        int beginMargin = begin.getMargin();
                        int endMargin = lastVisibleWidget.mListAnchors[endIndex].getMargin();
                        linearSystem.addCentering(begin.mSolverVariable, beginTarget, beginMargin, 0.5f, endTarget, end.mSolverVariable, endMargin, 5);
                    }
                }
            }
        }
    }

    /**
     * Shared instance built once at class load.
     */
    public static final DefaultInterpolator defaultInterpolator = new DefaultInterpolator();

    /**
     * This and the two helpers below are separate LayerUtils objects; with no instance fields they
     * behave identically.
     */
    public static final LayerUtils defaultConverter = new LayerUtils();

    /**
     * Shared dispatcher built once at class load with the argument 2.
     */
    public static final Dispatcher fastDispatcher = new Dispatcher(2);

    /**
     * Walks an optional-content order array: a nested array whose first element is a string adds a
     * label entry and recurses into the array one level deeper, with the newest entry as parent
     * and its children list as target; any other non-string element is wrapped as a Group and
     * added when its handle is valid.
     */
    public static void collectLayers(com.soldebex.sdf.Obj obj, PDFViewCtrl ctrl, Config conf, ArrayList<LayerInfo> tempOCGs, int depth, LayerInfo currentOCG) {
        Obj groupTitle;
        LayerInfo ocg;
        for (int i = 0; i < obj.size(); ++i) {
            groupTitle = obj.getAt(i);
            if (groupTitle.isArray()
                    && groupTitle.size() > 0) {
                // The label entry gets the string's text as name, a null state and false as lock
                // flag; its group wraps the string object itself.
                if (groupTitle.getAt(0).isString()) {
                    Group group = new Group(groupTitle.getAt(0));
                    tempOCGs.add(new LayerInfo(group, groupTitle.getAt(0).getAsPDFText(), null, false, depth, currentOCG));
                }
                // Without a label, the nested array's children go under the most recently added
                // entry in tempOCGs; if tempOCGs is empty then, get(-1) throws
                // IndexOutOfBoundsException.
                LayerInfo parentOCG = tempOCGs.get(tempOCGs.size() - 1);
                // Inside the recursive call the label at index 0 is seen again, but strings fail
                // both branches and are skipped, so it adds no second entry.
                collectLayers(groupTitle, ctrl, conf, parentOCG.children, depth + 1, parentOCG);
            } else if (!groupTitle.isString()) {
                Group group = new Group(groupTitle);
                // Invalid group handles are dropped silently, so the result can hold fewer entries
                // than the order array.
                if (Group.IsValid(group.handle)) {
                    // The state comes from the viewer's optional-content context when ctrl has
                    // one; without it, every group is reported as false.
                    ocg = new LayerInfo(group, Group.GetName(group.handle),
                            ctrl != null && ctrl.getOCGContext() != null ? Context.GetState(ctrl.getOCGContext().handle, group.handle) : false, Group.IsLocked(group.handle, conf.handle), depth, currentOCG);
                    tempOCGs.add(ocg);
                }
            }
        }
    }

    /**
     * Returns a flat top-level list whose nested entries hang from each parent's children list;
     * the list is empty when the document is null, has no optional content, or its config handle
     * is 0.
     */
    public static ArrayList getLayers(PDFViewCtrl ctrl, PDFDoc pdfDoc) {
        if (pdfDoc == null) {
            return new ArrayList<LayerInfo>();
        }
        ArrayList<LayerInfo> layers = new ArrayList<>();
        PDFDoc doc = pdfDoc;
        if (PDFDoc.HasOC(doc.handle)) {
            long confHandle = PDFDoc.GetOCGConfig(doc.handle);
            // A zero config handle means there is no config, and the order array is not read.
            Config conf = confHandle == 0 ? null : new Config(confHandle, doc);
            Obj groupTitles = conf == null ? null : Obj.create(Config.GetOrder(conf.handle), conf.owner);
            if (groupTitles != null) {
                collectLayers(groupTitles, ctrl, conf, layers, 0, null);
            }
        }

        return layers;
    }

    public static final LayerUtils identityHelper = new LayerUtils();

    public static final LayerUtils nullHelper = new LayerUtils();

    /**
     * Each array lists style attribute ids; a TypedArray obtained with one of them holds the value
     * for element i at index i, so readers depend on this order, and inserting an id shifts every
     * later index.
     */
    public static final int[] APP_BAR_LAYOUT_ATTRS = {android.R.attr.background, android.R.attr.touchscreenBlocksFocus, android.R.attr.keyboardNavigationCluster, com.soldebex.pdf.tools.R.attr.elevation, com.soldebex.pdf.tools.R.attr.expanded, com.soldebex.pdf.tools.R.attr.liftOnScroll, com.soldebex.pdf.tools.R.attr.liftOnScrollTargetViewId, com.soldebex.pdf.tools.R.attr.statusBarForeground};

    public static final int[] APP_BAR_LAYOUT_PARAMS_ATTRS = {com.soldebex.pdf.tools.R.attr.layout_scrollEffect, com.soldebex.pdf.tools.R.attr.layout_scrollFlags, com.soldebex.pdf.tools.R.attr.layout_scrollInterpolator};

    public static final int[] BADGE_DRAWABLE_ATTRS = {com.soldebex.pdf.tools.R.attr.backgroundColor, com.soldebex.pdf.tools.R.attr.badgeGravity, com.soldebex.pdf.tools.R.attr.badgeRadius, com.soldebex.pdf.tools.R.attr.badgeTextColor, com.soldebex.pdf.tools.R.attr.badgeWidePadding, com.soldebex.pdf.tools.R.attr.badgeWithTextRadius, com.soldebex.pdf.tools.R.attr.horizontalOffset, com.soldebex.pdf.tools.R.attr.horizontalOffsetWithText, com.soldebex.pdf.tools.R.attr.maxCharacterCount, com.soldebex.pdf.tools.R.attr.number, com.soldebex.pdf.tools.R.attr.verticalOffset, com.soldebex.pdf.tools.R.attr.verticalOffsetWithText};

    public static final int[] BOTTOM_SHEET_ATTRS = {android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation, com.soldebex.pdf.tools.R.attr.backgroundTint, com.soldebex.pdf.tools.R.attr.behavior_draggable, com.soldebex.pdf.tools.R.attr.behavior_expandedOffset, com.soldebex.pdf.tools.R.attr.behavior_fitToContents, com.soldebex.pdf.tools.R.attr.behavior_halfExpandedRatio, com.soldebex.pdf.tools.R.attr.behavior_hideable, com.soldebex.pdf.tools.R.attr.behavior_peekHeight, com.soldebex.pdf.tools.R.attr.behavior_saveFlags, com.soldebex.pdf.tools.R.attr.behavior_skipCollapsed, com.soldebex.pdf.tools.R.attr.gestureInsetBottomIgnored, com.soldebex.pdf.tools.R.attr.paddingBottomSystemWindowInsets, com.soldebex.pdf.tools.R.attr.paddingLeftSystemWindowInsets, com.soldebex.pdf.tools.R.attr.paddingRightSystemWindowInsets, com.soldebex.pdf.tools.R.attr.paddingTopSystemWindowInsets, com.soldebex.pdf.tools.R.attr.shapeAppearance, com.soldebex.pdf.tools.R.attr.shapeAppearanceOverlay};

    public static final int[] CARD_VIEW_ATTRS = {android.R.attr.minWidth, android.R.attr.minHeight, com.soldebex.pdf.tools.R.attr.cardBackgroundColor, com.soldebex.pdf.tools.R.attr.cardCornerRadius, com.soldebex.pdf.tools.R.attr.cardElevation, com.soldebex.pdf.tools.R.attr.cardMaxElevation, com.soldebex.pdf.tools.R.attr.cardPreventCornerOverlap, com.soldebex.pdf.tools.R.attr.cardUseCompatPadding, com.soldebex.pdf.tools.R.attr.contentPadding, com.soldebex.pdf.tools.R.attr.contentPaddingBottom, com.soldebex.pdf.tools.R.attr.contentPaddingLeft, com.soldebex.pdf.tools.R.attr.contentPaddingRight, com.soldebex.pdf.tools.R.attr.contentPaddingTop};

    public static final int[] CHIP_ATTRS = {android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor, android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable, com.soldebex.pdf.tools.R.attr.checkedIcon, com.soldebex.pdf.tools.R.attr.checkedIconEnabled, com.soldebex.pdf.tools.R.attr.checkedIconTint, com.soldebex.pdf.tools.R.attr.checkedIconVisible, com.soldebex.pdf.tools.R.attr.chipBackgroundColor, com.soldebex.pdf.tools.R.attr.chipCornerRadius, com.soldebex.pdf.tools.R.attr.chipEndPadding, com.soldebex.pdf.tools.R.attr.chipIcon, com.soldebex.pdf.tools.R.attr.chipIconEnabled, com.soldebex.pdf.tools.R.attr.chipIconSize, com.soldebex.pdf.tools.R.attr.chipIconTint, com.soldebex.pdf.tools.R.attr.chipIconVisible, com.soldebex.pdf.tools.R.attr.chipMinHeight, com.soldebex.pdf.tools.R.attr.chipMinTouchTargetSize, com.soldebex.pdf.tools.R.attr.chipStartPadding, com.soldebex.pdf.tools.R.attr.chipStrokeColor, com.soldebex.pdf.tools.R.attr.chipStrokeWidth, com.soldebex.pdf.tools.R.attr.chipSurfaceColor, com.soldebex.pdf.tools.R.attr.closeIcon, com.soldebex.pdf.tools.R.attr.closeIconEnabled, com.soldebex.pdf.tools.R.attr.closeIconEndPadding, com.soldebex.pdf.tools.R.attr.closeIconSize, com.soldebex.pdf.tools.R.attr.closeIconStartPadding, com.soldebex.pdf.tools.R.attr.closeIconTint, com.soldebex.pdf.tools.R.attr.closeIconVisible, com.soldebex.pdf.tools.R.attr.ensureMinTouchTargetSize, com.soldebex.pdf.tools.R.attr.hideMotionSpec, com.soldebex.pdf.tools.R.attr.iconEndPadding, com.soldebex.pdf.tools.R.attr.iconStartPadding, com.soldebex.pdf.tools.R.attr.rippleColor, com.soldebex.pdf.tools.R.attr.shapeAppearance, com.soldebex.pdf.tools.R.attr.shapeAppearanceOverlay, com.soldebex.pdf.tools.R.attr.showMotionSpec, com.soldebex.pdf.tools.R.attr.textEndPadding, com.soldebex.pdf.tools.R.attr.textStartPadding};

    public static final int[] CHIP_GROUP_ATTRS = {com.soldebex.pdf.tools.R.attr.checkedChip, com.soldebex.pdf.tools.R.attr.chipSpacing, com.soldebex.pdf.tools.R.attr.chipSpacingHorizontal, com.soldebex.pdf.tools.R.attr.chipSpacingVertical, com.soldebex.pdf.tools.R.attr.selectionRequired, com.soldebex.pdf.tools.R.attr.singleLine, com.soldebex.pdf.tools.R.attr.singleSelection};

    public static final int[] CLOCK_FACE_ATTRS = {com.soldebex.pdf.tools.R.attr.clockFaceBackgroundColor, com.soldebex.pdf.tools.R.attr.clockNumberTextColor};

    public static final int[] CLOCK_HAND_ATTRS = {com.soldebex.pdf.tools.R.attr.clockHandColor, com.soldebex.pdf.tools.R.attr.materialCircleRadius, com.soldebex.pdf.tools.R.attr.selectorSize};

    /**
     * Both behavior arrays start with behavior_autoHide, so index 0 reads the same attribute in
     * each.
     */
    public static final int[] EXTENDED_FAB_BEHAVIOR_ATTRS = {com.soldebex.pdf.tools.R.attr.behavior_autoHide, com.soldebex.pdf.tools.R.attr.behavior_autoShrink};

    public static final int[] FLOATING_ACTION_BUTTON_ATTRS = {android.R.attr.enabled, com.soldebex.pdf.tools.R.attr.backgroundTint, com.soldebex.pdf.tools.R.attr.backgroundTintMode, com.soldebex.pdf.tools.R.attr.borderWidth, com.soldebex.pdf.tools.R.attr.elevation, com.soldebex.pdf.tools.R.attr.ensureMinTouchTargetSize, com.soldebex.pdf.tools.R.attr.fabCustomSize, com.soldebex.pdf.tools.R.attr.fabSize, com.soldebex.pdf.tools.R.attr.fab_colorDisabled, com.soldebex.pdf.tools.R.attr.fab_colorNormal, com.soldebex.pdf.tools.R.attr.fab_colorPressed, com.soldebex.pdf.tools.R.attr.fab_colorRipple, com.soldebex.pdf.tools.R.attr.fab_elevationCompat, com.soldebex.pdf.tools.R.attr.fab_hideAnimation, com.soldebex.pdf.tools.R.attr.fab_label, com.soldebex.pdf.tools.R.attr.fab_progress, com.soldebex.pdf.tools.R.attr.fab_progress_backgroundColor, com.soldebex.pdf.tools.R.attr.fab_progress_color, com.soldebex.pdf.tools.R.attr.fab_progress_indeterminate, com.soldebex.pdf.tools.R.attr.fab_progress_max, com.soldebex.pdf.tools.R.attr.fab_progress_showBackground, com.soldebex.pdf.tools.R.attr.fab_shadowColor, com.soldebex.pdf.tools.R.attr.fab_shadowRadius, com.soldebex.pdf.tools.R.attr.fab_shadowXOffset, com.soldebex.pdf.tools.R.attr.fab_shadowYOffset, com.soldebex.pdf.tools.R.attr.fab_showAnimation, com.soldebex.pdf.tools.R.attr.fab_showShadow, com.soldebex.pdf.tools.R.attr.fab_size, com.soldebex.pdf.tools.R.attr.hideMotionSpec, com.soldebex.pdf.tools.R.attr.hoveredFocusedTranslationZ, com.soldebex.pdf.tools.R.attr.maxImageSize, com.soldebex.pdf.tools.R.attr.pressedTranslationZ, com.soldebex.pdf.tools.R.attr.rippleColor, com.soldebex.pdf.tools.R.attr.shapeAppearance, com.soldebex.pdf.tools.R.attr.shapeAppearanceOverlay, com.soldebex.pdf.tools.R.attr.showMotionSpec, com.soldebex.pdf.tools.R.attr.useCompatPadding};

    public static final int[] FAB_BEHAVIOR_ATTRS = {com.soldebex.pdf.tools.R.attr.behavior_autoHide};

    public static final int[] FLOW_LAYOUT_ATTRS = {com.soldebex.pdf.tools.R.attr.itemSpacing, com.soldebex.pdf.tools.R.attr.lineSpacing};

    public static final int[] FOREGROUND_ATTRS = {android.R.attr.foreground, android.R.attr.foregroundGravity, com.soldebex.pdf.tools.R.attr.foregroundInsidePadding};

    public static final int[] INSET_DRAWABLE_ATTRS = {com.soldebex.pdf.tools.R.attr.backgroundInsetBottom, com.soldebex.pdf.tools.R.attr.backgroundInsetEnd, com.soldebex.pdf.tools.R.attr.backgroundInsetStart, com.soldebex.pdf.tools.R.attr.backgroundInsetTop};

    /**
     * Single-entry array, so its only value is at index 0.
     */
    public static final int[] INPUT_TYPE_ATTRS = {android.R.attr.inputType};

    public static final int[] MATERIAL_BUTTON_ATTRS = {android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable, com.soldebex.pdf.tools.R.attr.backgroundTint, com.soldebex.pdf.tools.R.attr.backgroundTintMode, com.soldebex.pdf.tools.R.attr.cornerRadius, com.soldebex.pdf.tools.R.attr.elevation, com.soldebex.pdf.tools.R.attr.icon, com.soldebex.pdf.tools.R.attr.iconGravity, com.soldebex.pdf.tools.R.attr.iconPadding, com.soldebex.pdf.tools.R.attr.iconSize, com.soldebex.pdf.tools.R.attr.iconTint, com.soldebex.pdf.tools.R.attr.iconTintMode, com.soldebex.pdf.tools.R.attr.rippleColor, com.soldebex.pdf.tools.R.attr.shapeAppearance, com.soldebex.pdf.tools.R.attr.shapeAppearanceOverlay, com.soldebex.pdf.tools.R.attr.strokeColor, com.soldebex.pdf.tools.R.attr.strokeWidth};

    public static final int[] BUTTON_TOGGLE_GROUP_ATTRS = {com.soldebex.pdf.tools.R.attr.checkedButton, com.soldebex.pdf.tools.R.attr.selectionRequired, com.soldebex.pdf.tools.R.attr.singleSelection};

    public static final int[] CALENDAR_ATTRS = {android.R.attr.windowFullscreen, com.soldebex.pdf.tools.R.attr.dayInvalidStyle, com.soldebex.pdf.tools.R.attr.daySelectedStyle, com.soldebex.pdf.tools.R.attr.dayStyle, com.soldebex.pdf.tools.R.attr.dayTodayStyle, com.soldebex.pdf.tools.R.attr.nestedScrollable, com.soldebex.pdf.tools.R.attr.rangeFillColor, com.soldebex.pdf.tools.R.attr.yearSelectedStyle, com.soldebex.pdf.tools.R.attr.yearStyle, com.soldebex.pdf.tools.R.attr.yearTodayStyle};

    public static final int[] NAVIGATION_ITEM_ATTRS = {android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, com.soldebex.pdf.tools.R.attr.itemFillColor, com.soldebex.pdf.tools.R.attr.itemShapeAppearance, com.soldebex.pdf.tools.R.attr.itemShapeAppearanceOverlay, com.soldebex.pdf.tools.R.attr.itemStrokeColor, com.soldebex.pdf.tools.R.attr.itemStrokeWidth, com.soldebex.pdf.tools.R.attr.itemTextColor};

    public static final int[] MATERIAL_CARD_ATTRS = {android.R.attr.checkable, com.soldebex.pdf.tools.R.attr.cardForegroundColor, com.soldebex.pdf.tools.R.attr.checkedIcon, com.soldebex.pdf.tools.R.attr.checkedIconMargin, com.soldebex.pdf.tools.R.attr.checkedIconSize, com.soldebex.pdf.tools.R.attr.checkedIconTint, com.soldebex.pdf.tools.R.attr.rippleColor, com.soldebex.pdf.tools.R.attr.shapeAppearance, com.soldebex.pdf.tools.R.attr.shapeAppearanceOverlay, com.soldebex.pdf.tools.R.attr.state_dragged, com.soldebex.pdf.tools.R.attr.strokeColor, com.soldebex.pdf.tools.R.attr.strokeWidth};

    /**
     * Same two ids as RADIO_BUTTON_ATTRS but a separate array object, so changing an element of
     * one leaves the other as it is.
     */
    public static final int[] CHECKBOX_ATTRS = {com.soldebex.pdf.tools.R.attr.buttonTint, com.soldebex.pdf.tools.R.attr.useMaterialThemeColors};

    public static final int[] RADIO_BUTTON_ATTRS = {com.soldebex.pdf.tools.R.attr.buttonTint, com.soldebex.pdf.tools.R.attr.useMaterialThemeColors};

    public static final int[] SHAPE_APPEARANCE_ATTRS = {com.soldebex.pdf.tools.R.attr.shapeAppearance, com.soldebex.pdf.tools.R.attr.shapeAppearanceOverlay};

    /**
     * Holds both the platform and the library lineHeight id, at indexes 1 and 2, so both spellings
     * can be read from one TypedArray.
     */
    public static final int[] LETTER_SPACING_ATTRS = {android.R.attr.letterSpacing, android.R.attr.lineHeight, com.soldebex.pdf.tools.R.attr.lineHeight};

    public static final int[] TEXT_APPEARANCE_LINE_HEIGHT_ATTRS = {android.R.attr.textAppearance, android.R.attr.lineHeight, com.soldebex.pdf.tools.R.attr.lineHeight};

    public static final int[] TOOLBAR_ATTRS = {com.soldebex.pdf.tools.R.attr.navigationIconTint, com.soldebex.pdf.tools.R.attr.subtitleCentered, com.soldebex.pdf.tools.R.attr.titleCentered};

    public static final int[] CIRCLE_RADIUS_ATTRS = {com.soldebex.pdf.tools.R.attr.materialCircleRadius};

    public static final int[] OVERLAP_TOP_ATTRS = {com.soldebex.pdf.tools.R.attr.behavior_overlapTop};

    public static final int[] SHAPEABLE_IMAGE_ATTRS = {com.soldebex.pdf.tools.R.attr.cornerFamily, com.soldebex.pdf.tools.R.attr.cornerFamilyBottomLeft, com.soldebex.pdf.tools.R.attr.cornerFamilyBottomRight, com.soldebex.pdf.tools.R.attr.cornerFamilyTopLeft, com.soldebex.pdf.tools.R.attr.cornerFamilyTopRight, com.soldebex.pdf.tools.R.attr.cornerSize, com.soldebex.pdf.tools.R.attr.cornerSizeBottomLeft, com.soldebex.pdf.tools.R.attr.cornerSizeBottomRight, com.soldebex.pdf.tools.R.attr.cornerSizeTopLeft, com.soldebex.pdf.tools.R.attr.cornerSizeTopRight};

    public static final int[] CONTENT_PADDING_ATTRS = {com.soldebex.pdf.tools.R.attr.contentPadding, com.soldebex.pdf.tools.R.attr.contentPaddingBottom, com.soldebex.pdf.tools.R.attr.contentPaddingEnd, com.soldebex.pdf.tools.R.attr.contentPaddingLeft, com.soldebex.pdf.tools.R.attr.contentPaddingRight, com.soldebex.pdf.tools.R.attr.contentPaddingStart, com.soldebex.pdf.tools.R.attr.contentPaddingTop, com.soldebex.pdf.tools.R.attr.shapeAppearance, com.soldebex.pdf.tools.R.attr.shapeAppearanceOverlay, com.soldebex.pdf.tools.R.attr.strokeColor, com.soldebex.pdf.tools.R.attr.strokeWidth};

    public static final int[] SNACKBAR_ATTRS = {android.R.attr.maxWidth, com.soldebex.pdf.tools.R.attr.actionTextColorAlpha, com.soldebex.pdf.tools.R.attr.animationMode, com.soldebex.pdf.tools.R.attr.backgroundOverlayColorAlpha, com.soldebex.pdf.tools.R.attr.backgroundTint, com.soldebex.pdf.tools.R.attr.backgroundTintMode, com.soldebex.pdf.tools.R.attr.elevation, com.soldebex.pdf.tools.R.attr.maxActionInlineWidth};

    public static final int[] TAB_ITEM_ATTRS = {android.R.attr.icon, android.R.attr.layout, android.R.attr.text};

    public static final int[] TAB_LAYOUT_ATTRS = {com.soldebex.pdf.tools.R.attr.tabBackground, com.soldebex.pdf.tools.R.attr.tabContentStart, com.soldebex.pdf.tools.R.attr.tabGravity, com.soldebex.pdf.tools.R.attr.tabIconTint, com.soldebex.pdf.tools.R.attr.tabIconTintMode, com.soldebex.pdf.tools.R.attr.tabIndicator, com.soldebex.pdf.tools.R.attr.tabIndicatorAnimationDuration, com.soldebex.pdf.tools.R.attr.tabIndicatorAnimationMode, com.soldebex.pdf.tools.R.attr.tabIndicatorColor, com.soldebex.pdf.tools.R.attr.tabIndicatorFullWidth, com.soldebex.pdf.tools.R.attr.tabIndicatorGravity, com.soldebex.pdf.tools.R.attr.tabIndicatorHeight, com.soldebex.pdf.tools.R.attr.tabInlineLabel, com.soldebex.pdf.tools.R.attr.tabMaxWidth, com.soldebex.pdf.tools.R.attr.tabMinWidth, com.soldebex.pdf.tools.R.attr.tabMode, com.soldebex.pdf.tools.R.attr.tabPadding, com.soldebex.pdf.tools.R.attr.tabPaddingBottom, com.soldebex.pdf.tools.R.attr.tabPaddingEnd, com.soldebex.pdf.tools.R.attr.tabPaddingStart, com.soldebex.pdf.tools.R.attr.tabPaddingTop, com.soldebex.pdf.tools.R.attr.tabRippleColor, com.soldebex.pdf.tools.R.attr.tabSelectedTextColor, com.soldebex.pdf.tools.R.attr.tabTextAppearance, com.soldebex.pdf.tools.R.attr.tabTextColor, com.soldebex.pdf.tools.R.attr.tabUnboundedRipple};

    public static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight, com.soldebex.pdf.tools.R.attr.fontFamily, com.soldebex.pdf.tools.R.attr.fontVariationSettings, com.soldebex.pdf.tools.R.attr.textAllCaps, com.soldebex.pdf.tools.R.attr.textLocale};

    public static final int[] TEXT_INPUT_LAYOUT_ATTRS = {com.soldebex.pdf.tools.R.attr.textInputLayoutFocusedRectEnabled};

    public static final int[] TEXT_INPUT_ATTRS = {android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth, android.R.attr.minWidth, android.R.attr.hint, com.soldebex.pdf.tools.R.attr.boxBackgroundColor, com.soldebex.pdf.tools.R.attr.boxBackgroundMode, com.soldebex.pdf.tools.R.attr.boxCollapsedPaddingTop, com.soldebex.pdf.tools.R.attr.boxCornerRadiusBottomEnd, com.soldebex.pdf.tools.R.attr.boxCornerRadiusBottomStart, com.soldebex.pdf.tools.R.attr.boxCornerRadiusTopEnd, com.soldebex.pdf.tools.R.attr.boxCornerRadiusTopStart, com.soldebex.pdf.tools.R.attr.boxStrokeColor, com.soldebex.pdf.tools.R.attr.boxStrokeErrorColor, com.soldebex.pdf.tools.R.attr.boxStrokeWidth, com.soldebex.pdf.tools.R.attr.boxStrokeWidthFocused, com.soldebex.pdf.tools.R.attr.counterEnabled, com.soldebex.pdf.tools.R.attr.counterMaxLength, com.soldebex.pdf.tools.R.attr.counterOverflowTextAppearance, com.soldebex.pdf.tools.R.attr.counterOverflowTextColor, com.soldebex.pdf.tools.R.attr.counterTextAppearance, com.soldebex.pdf.tools.R.attr.counterTextColor, com.soldebex.pdf.tools.R.attr.endIconCheckable, com.soldebex.pdf.tools.R.attr.endIconContentDescription, com.soldebex.pdf.tools.R.attr.endIconDrawable, com.soldebex.pdf.tools.R.attr.endIconMode, com.soldebex.pdf.tools.R.attr.endIconTint, com.soldebex.pdf.tools.R.attr.endIconTintMode, com.soldebex.pdf.tools.R.attr.errorContentDescription, com.soldebex.pdf.tools.R.attr.errorEnabled, com.soldebex.pdf.tools.R.attr.errorIconDrawable, com.soldebex.pdf.tools.R.attr.errorIconTint, com.soldebex.pdf.tools.R.attr.errorIconTintMode, com.soldebex.pdf.tools.R.attr.errorTextAppearance, com.soldebex.pdf.tools.R.attr.errorTextColor, com.soldebex.pdf.tools.R.attr.expandedHintEnabled, com.soldebex.pdf.tools.R.attr.helperText, com.soldebex.pdf.tools.R.attr.helperTextEnabled, com.soldebex.pdf.tools.R.attr.helperTextTextAppearance, com.soldebex.pdf.tools.R.attr.helperTextTextColor, com.soldebex.pdf.tools.R.attr.hintAnimationEnabled, com.soldebex.pdf.tools.R.attr.hintEnabled, com.soldebex.pdf.tools.R.attr.hintTextAppearance, com.soldebex.pdf.tools.R.attr.hintTextColor, com.soldebex.pdf.tools.R.attr.passwordToggleContentDescription, com.soldebex.pdf.tools.R.attr.passwordToggleDrawable, com.soldebex.pdf.tools.R.attr.passwordToggleEnabled, com.soldebex.pdf.tools.R.attr.passwordToggleTint, com.soldebex.pdf.tools.R.attr.passwordToggleTintMode, com.soldebex.pdf.tools.R.attr.placeholderText, com.soldebex.pdf.tools.R.attr.placeholderTextAppearance, com.soldebex.pdf.tools.R.attr.placeholderTextColor, com.soldebex.pdf.tools.R.attr.prefixText, com.soldebex.pdf.tools.R.attr.prefixTextAppearance, com.soldebex.pdf.tools.R.attr.prefixTextColor, com.soldebex.pdf.tools.R.attr.shapeAppearance, com.soldebex.pdf.tools.R.attr.shapeAppearanceOverlay, com.soldebex.pdf.tools.R.attr.startIconCheckable, com.soldebex.pdf.tools.R.attr.startIconContentDescription, com.soldebex.pdf.tools.R.attr.startIconDrawable, com.soldebex.pdf.tools.R.attr.startIconTint, com.soldebex.pdf.tools.R.attr.startIconTintMode, com.soldebex.pdf.tools.R.attr.suffixText, com.soldebex.pdf.tools.R.attr.suffixTextAppearance, com.soldebex.pdf.tools.R.attr.suffixTextColor};

    public static final int[] TEXT_VIEW_ATTRS = {android.R.attr.textAppearance, com.soldebex.pdf.tools.R.attr.enforceMaterialTheme, com.soldebex.pdf.tools.R.attr.enforceTextAppearance};

    /**
     * Passes the context and fraction straight to Interpolators.parse and returns its result
     * unchanged.
     */
    @Override
    public Object evaluate(AdContext context, float f) {
        return Interpolators.parse(context, f);
    }

    /**
     * Maps a 4-bit length code to a size: only codes 6 and 7 read from the reader, consuming a
     * byte or a short; every other code returns a constant, and unlisted codes, 0 included, give
     * -1.
     */
    public static int readLength(ByteReader reader, int cexp) {
        switch (cexp) {
            default:
                return -1;
            case 1:
                // Code 1 has a size of its own outside both doubling ranges.
                return 192;
            // Codes 2 to 5 double from 576: code 3 gives 576 << 1 = 1152 and code 5 gives 4608.
            case 2:
            case 3:
            case 4:
            case 5:
                return 576 << (cexp - 2);
            // The read value is stored plus one, so a byte of 0 means length 1.
            case 6:
                return reader.readByte() + 1;
            case 7:
                return reader.readShort() + 1;
            // Codes 8 to 15 double from 256: code 8 gives 256 and code 15 gives 256 << 7 = 32768.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 256 << (cexp - 8);
        }
    }

    /**
     * Euclidean distance from (f, f2) to (f3, f4), with the square root taken in double and
     * narrowed back to float; (0, 0) to (3, 4) gives 5.
     */
    public static float distance(float f, float f2, float f3, float f4) {
        float f5 = f3 - f;
        float f6 = f4 - f2;
        return (float) Math.sqrt((double) ((f5 * f5) + (f6 * f6)));
    }

    /**
     * Clamps a into [b, c], testing the lower bound first; clamp(15, 0, 10) gives 10, and if b > c
     * the result is b for a < b and c otherwise.
     */
    public static int clamp(int a, int b, int c) {
        return a < b ? b : a > c ? c : a;
    }

    /**
     * Shifts the value down by two, so 5 gives 3 and 0 gives -2; only 1 is rejected with an
     * exception, and mapValue(3) = 5 maps back to 3.
     */
    public static int toFieldIndex(int i) {
        if (i != 1) {
            return i - 2;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    /**
     * Builds a C-style escaped copy: named escapes for bell, backspace, tab, newline, vertical
     * tab, form feed, carriage return, both quotes and backslash; other characters below 32 or
     * above 126 become a three-digit octal escape; the rest are copied unchanged.
     */
    public static String escapeString(StringSource str) {
        StringBuilder sb = new StringBuilder(str.length());

        for(int i = 0; i < str.length(); i++) {
            // Each char is widened to int so the numeric cases and the octal arithmetic below work
            // on its code value.
            int c = str.charAt(i);
            switch (c) {
                case 7:
                    sb.append("\\a");
                    break;
                case 8:
                    sb.append("\\b");
                    break;
                case 9:
                    sb.append("\\t");
                    break;
                case 10:
                    sb.append("\\n");
                    break;
                case 11:
                    sb.append("\\v");
                    break;
                case 12:
                    sb.append("\\f");
                    break;
                case 13:
                    sb.append("\\r");
                    break;
                case 34:
                    sb.append("\\\"");
                    break;
                case 39:
                    sb.append("\\'");
                    break;
                case 92:
                    sb.append("\\\\");
                    break;
                default:
                    // The octal digits come from the low eight bits: the top digit uses two bits,
                    // the others three. Example: 233 = 3·64 + 5·8 + 1 gives \351, and 1 gives
                    // \001.
                    if (c < 32 || c > 126) {
                        sb.append('\\');
                        sb.append((char)(48 + (c >>> 6 & 3)));
                        sb.append((char)(48 + (c >>> 3 & 7)));
                        sb.append((char)(48 + (c & 7)));
                        break;
                    }

                    sb.append((char)c);
            }
        }

        return sb.toString();
    }

    /**
     * Builds one ChoiceItem per state in list order, using the shared EMPTY_ITEM constant for
     * empty states; an empty list yields an adapter over a zero-length array.
     */
    public static ArrayAdapter createAdapter(android.content.Context context, List<ItemState> states) {
        ArrayList<ChoiceItem> items = new ArrayList<>();

        for (ItemState state : states) {
            if (state.empty) {
                items.add(ChoiceItem.EMPTY_ITEM);
            } else {
                items.add(new ChoiceItem(state.index, state.offset));
            }
        }

        // toArray is given an array of exactly the list size, so it fills that array rather than
        // allocating another one.
        ChoiceItem[] objects = (ChoiceItem[])items.toArray(new ChoiceItem[items.size()]);
        return new ArrayAdapter(context, objects);
    }

    /**
     * Inputs 0 to 5 map to input + 2 (0 gives 2, 5 gives 7); every other input, negatives
     * included, gives 0.
     */
    public static int mapValue(int input) {
        switch (input) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * An empty adapter gives the fixed state (-3, 0, true) and ignores its index and offset;
     * otherwise the current index and offset are copied with empty false.
     */
    public static ItemState toSnapshot(ArrayAdapter adapter) {
        return adapter.empty ? new ItemState(-3, 0, true) : new ItemState(adapter.currentItemIndex, adapter.choiceItemOffset, false);
    }

    /**
     * If the flag is set, returns an immutable one-element set holding a new Observer for the
     * listener and executor, otherwise the shared immutable empty set; a null flag value would
     * throw on unboxing.
     */
    public static final Set createObserverSet(Object listener, Executor executor) {
        return (Boolean)Flags.enabled.get() ? Collections.singleton(new Observer(listener, executor)) : Collections.emptySet();
    }

    /**
     * Without a provider, the first installed provider that supports the algorithm name is used;
     * with one, only that provider is asked. Both throw NoSuchAlgorithmException when none
     * matches, and each call returns a new digest.
     */
    @Override
    public Object getDigest(String str, Provider provider) throws NoSuchAlgorithmException {
        return provider == null ? MessageDigest.getInstance(str) : MessageDigest.getInstance(str, provider);
    }

    /**
     * Any object that is not an AdEventHandler fails the cast with ClassCastException before close
     * runs.
     */
    @Override
    public void close(Object obj) {
        ((AdEventHandler) obj).close();
    }

    /**
     * Same cast-then-call pattern for Disposable objects.
     */
    @Override
    public void release(Object obj) {
        ((Disposable) obj).destroy();
    }

    /**
     * Error, result, completion and detach notifications are accepted and ignored.
     */
    @Override
    public void onError(Throwable th) {   }

    @Override
    public void onResult(Result result) {   }

    @Override
    public void onComplete() {   }


    @Override
    public void onDetached() {   }

    /**
     * Both size arguments are ignored, and each call returns a new HttpRequest.
     */
    @Override
    public Request createRequest(int i, int i2) {
        return new HttpRequest();
    }

    /**
     * Each call returns a new Cache, so sessions never share state.
     */
    @Override
    public Object createSession() {
        return new Cache();
    }

    @Override
    public void onEvent(Object obj, Event event) {
        Callback callback = (Callback) obj;
    }

    /**
     * Checks one framed record at the reader's position and stores its value in result; the fields
     * are read in a fixed order (header, value, optional length bytes, optional format bytes,
     * checksum byte), and any failed test returns false at once, leaving the reader wherever it
     * stopped.
     */
    public static boolean decodeMatch(ByteReader reader, ParseConfig config, int headerType, ValueHolder result) {
        int startPos = reader.position;
        long headerBits = reader.readHeader();
        // The bits above the low 16 must equal headerType exactly, so hasParam below depends only
        // on whether the caller's headerType is odd.
        long marker = headerBits >>> 16;
        if (marker != (long)headerType) {
            return false;
        } else {
            // the lowest bit of the start marker selects the variable-size mode
            boolean hasParam = (marker & 1L) == 1L;
            // Splits the low 16 bits into fields. Example: low bits 0x3250 give length code 3,
            // format 2, version 5, param 0 and bit 0 clear.
            int lengthBits = (int)(headerBits >> 12 & 15L);
            int formatBits = (int)(headerBits >> 8 & 15L);
            int versionBits = (int)(headerBits >> 4 & 15L);
            int paramBits = (int)(headerBits >> 1 & 7L);
            // Versions up to 7 must equal config.kind − 1; 8 to 10 are accepted only when kind is
            // 2; 11 and above always fail. Example: version 5 passes only with kind 6.
            boolean versionValid = versionBits <= 7 ? versionBits == config.kind - 1 : versionBits <= 10 && config.kind == 2;
            // The param field must be 0 or equal config.variantLimit, and bit 0 must be clear.
            if (versionValid && (paramBits == 0 || paramBits == config.variantLimit) && (headerBits & 1L) != 1L) {
                // The value is read before the length field, so any extra bytes for length codes 6
                // and 7 come after it.
                if (!readValue(reader, config, hasParam, result)) {
                    return false;
                } else {
                    // The decoded length must be valid and at most config.limit; code 3 gives 1152
                    // and fails for any limit below that.
                    int payloadLength = readLength(reader, lengthBits);
                    if (payloadLength != -1 && payloadLength <= config.limit) {
                        int expectedVal = config.expected;
                        // Format 0 skips the check; 1 to 11 must equal config.expectedFormat; 12
                        // reads a byte scaled by 1000; 13 reads a short; 14 reads a short scaled
                        // by 10; 15 fails. Example: format 14 with short 48 matches expected 480.
                        if (formatBits != 0) {
                            if (formatBits <= 11) {
                                if (formatBits != config.expectedFormat) {
                                    return false;
                                }
                            } else if (formatBits == 12) {
                                if (reader.readByte() * 1000 != expectedVal) {
                                    return false;
                                }
                            } else {
                                if (formatBits > 14) {
                                    return false;
                                }

                                int shortVal = reader.readShort();
                                if (formatBits == 14) {
                                    shortVal *= 10;
                                }

                                if (shortVal != expectedVal) {
                                    return false;
                                }
                            }
                        }

                        // The checksum is the byte after all other fields, and the loop covers the
                        // bytes from startPos up to, but not including, the byte just before the
                        // cursor after this read.
                        int receivedChecksum = reader.readByte();
                        int currentCursor = reader.position;
                        byte[] array = reader.bytes;
                        int i = startPos;
                        int ioffset = currentCursor - 1;
                        int initialValue = CrcTable.initialValue;

                        int accumulator;
                        // Table-driven checksum: each byte, masked to 0–255 because & binds
                        // tighter than ^, is XORed into the accumulator and the result looks up
                        // the next accumulator.
                        for(accumulator = 0; i < ioffset; ++i) {
                            accumulator = CrcTable.table[accumulator ^ array[i] & 255];
                        }

                        return receivedChecksum == accumulator;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Reads a variable-length long and stores it in context; a NumberFormatException returns false
     * and leaves context.value unchanged.
     */
    public static boolean readValue(ByteReader reader, ParseConfig config, boolean hasParam, ValueHolder context) {
        long rawValue;
        try {
            rawValue = reader.readVarLong();
        } catch (NumberFormatException e) {
            return false;
        }

        // Without the parameter flag the raw value is scaled by config.limit in long arithmetic.
        // Example: 3 with limit 1152 stores 3456.
        if (!hasParam) {
            rawValue *= config.limit;
        }

        context.value = rawValue;
        return true;
    }
}
