package com.pelvonix.common.task;

import java.util.List;

//abstract class produce task
public abstract class ProduceTask<T> implements Task{

	private List<T> entitys;
	private TaskCallback<T> callback;
	
	public ProduceTask(TaskCallback<T> callback){
		
		this.callback = callback;
	}
	
	@Override
	public void run(){
		
		// A null list from deal skips all callbacks, but destroy still runs, as it does when deal
		// throws.
		try{
			entitys = this.deal();
			if(entitys!=null){
				this.outbound();
			}
		}finally{
			this.destroy();
		}
	}
	
	//data parse and extract entity
	abstract protected List<T> deal();
	//callback
	private void outbound(){
		
		// One throwing callback stops delivery to the remaining entities of this batch.
		try {
			
			for(T entity:entitys){
				
				callback.callback(entity);
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	//release source
	abstract protected void destroy();
}
