package quaneno.apps.multimedia.draw_and_share;

import android.graphics.Canvas;

import quaneno.apps.multimedia.draw_and_share.graphics.IGraphic;

/**
 * A bounded undo history: head indexes the last applied step, size counts stored steps, and steps
 * past head can be redone.
 */
public class DrawingQueue {
	private IGraphic[] queue;
	private int capacity;
	private int head;
	private int size;
	private OnDrawingQueueChangedListener listener;
	
	public DrawingQueue(int maximumOperationCount) {
		capacity = maximumOperationCount;
		queue = new IGraphic[capacity];
		head = -1;
		size = 0;
	}
	
	public void insert(IGraphic graphic, Canvas canvas) {
		// Inserting after an undo overwrites at head+1 and shrinks size, so the redo tail is
		// dropped.
		if (head < capacity - 1) {
			head++;
			queue[head] = graphic;
			size = head + 1;
		}
		// Если очередь заполнена
		else {
			// Самый старый объект перерисовывается в базовой канве
			queue[0].drawSelf(canvas);
			
			for (int i = 1; i < capacity; i++)
				queue[i - 1] = queue[i];
			queue[head] = graphic;
		}
		
		// Кнопка Undo доступна (true), если имеется что отменять
		// Кнопка Redo недоступна (false), поскольку это последнее действие,
		// следовательно, в очереди нет после него ничего, что можно было бы дорисовать
		listener.drawingQueueChanged(head > -1, false);
	}
	
	public void undo(Canvas canvas) {
		// Undo возможно, если имеются действия, которые можно отменить
		if (head > -1) {
			head--;
			
			// Перерисовка из базовой канвы
			for (int i = 0; i <= head; i++)
				queue[i].drawSelf(canvas);
			
			// After undoing the only step, head is -1 and both flags show that only redo is
			// possible.
			listener.drawingQueueChanged(head > -1, head < size - 1);
		}
	}
	
	public void redo(Canvas canvas) {
		// Redo возможно, если имеются действия, которые можно дорисовать
		if (head < size - 1) {
			head++;
			
			// Перерисовка из базовой канвы
			for (int i = 0; i <= head; i++)
				queue[i].drawSelf(canvas);
			
			listener.drawingQueueChanged(head > -1, head < size - 1);
		}
	}
	
	public void clear() {
		queue = new IGraphic[capacity];
		head = -1;
		size = 0;
		listener.drawingQueueChanged(false, false);
	}
	
	public void setListener(OnDrawingQueueChangedListener listener) {
		this.listener = listener;
		listener.drawingQueueChanged(head > -1, head < size - 1);
	}
}
