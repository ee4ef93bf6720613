package com.quaneno.draw_and_share;

import android.graphics.Canvas;

import com.quaneno.draw_and_share.graphics.IGraphic;

/**
 * Класс DrawingQueue служит для хранения очереди рисунков размером capacity и динамического
 * зацикливания очереди. При превышении размера очереди, первый элемент рисуется.
 */
public class DrawingQueue {

	private final int capacity;
	private IGraphic[] stack;
	private int head, size;
	private OnDrawingQueueChangedListener listener;

	public DrawingQueue(int size) {
		capacity = size;
		stack = new IGraphic[size];
		head = -1;
		this.size = 0;
	}

	/**
	 * Вставляет рисунок в очередь и отрисовывает canvas
	 */
	public void insert(IGraphic graph, Canvas c) {
		// head is the index of the newest active graphic; size counts entries including undone
		// ones available for redo.
		if (head < capacity - 1) {
			stack[++head] = graph;
			// Inserting drops any redo entries beyond head.
			size = head + 1;
		} else { // Переполнение
			// On overflow the oldest graphic is drawn permanently onto the canvas before being
			// dropped from history.
			stack[0].drawSelf(c); // Рисунком становится самый старый
			for (int i = 1; i < capacity; i++) {
				stack[i - 1] = stack[i]; // Сдвигаем очередь
			}
			stack[head] = graph;
		}
		// listener must be set before the first insert, or this call throws NullPointerException.
		listener.drawingQueueChanged(head > -1, false);
	}

	/**
	 * Отмена последнего рисунка
	 */
	public void undo(Canvas c) {
		if (head > -1) {
			head--;
			// Every remaining graphic is replayed in order onto a canvas the caller has restored
			// from the base image.
			for (int i = 0; i <= head; i++) {
				stack[i].drawSelf(c);
			}
			listener.drawingQueueChanged(head > -1, head < size - 1);
		}
	}

	/**
	 * Повтор отмененного
	 */
	public void redo(Canvas c) {
		if (head < size - 1) {
			head++;
			for (int i = 0; i <= head; i++) {
				stack[i].drawSelf(c);
			}
			listener.drawingQueueChanged(head > -1, head < size - 1);
		}
	}

	/**
	 * Сброс очереди
	 */
	public void clear() {
		stack = new IGraphic[capacity];
		head = -1;
		size = 0;
		listener.drawingQueueChanged(false, false);
	}

	/**
	 * Устанавливаем событие, вызываемое при изменении очереди
	 */
	public void setListener(OnDrawingQueueChangedListener listener) {
		this.listener = listener;
		// Reports the current undo and redo state at once.
		listener.drawingQueueChanged(head > -1, head < size - 1);
	}
}
