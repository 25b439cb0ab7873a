/* Stand-in for the framework's delegating focus policy: asks a wrapped policy for every answer; subclasses override the answers they change. */
package com.sybase.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class DelegatingFocusTraversalPolicy extends FocusTraversalPolicy {
	protected final FocusTraversalPolicy _delegate;

	public DelegatingFocusTraversalPolicy(FocusTraversalPolicy delegate) {
		_delegate = delegate;
	}

	@Override
	public Component getComponentAfter(Container root, Component c) {
		return _delegate.getComponentAfter(root, c);
	}

	@Override
	public Component getComponentBefore(Container root, Component c) {
		return _delegate.getComponentBefore(root, c);
	}

	@Override
	public Component getFirstComponent(Container root) {
		return _delegate.getFirstComponent(root);
	}

	@Override
	public Component getLastComponent(Container root) {
		return _delegate.getLastComponent(root);
	}

	@Override
	public Component getDefaultComponent(Container root) {
		return _delegate.getDefaultComponent(root);
	}
}
