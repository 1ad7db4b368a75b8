package com.pelvonix.common.assembly;

//implemented by the library's caller; receives each entity produced
public interface Subscriber<T> {

	public void push(T entity);
}
