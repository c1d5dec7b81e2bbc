package com.DrameZo.baraban;

import java.util.EventObject;

/**
 * Класс с информацией о выпавшем секторе на барабане
 */
public class BarabanResult extends EventObject {
    /**
     * The source is the drum view. For Double the score is the factor 2; for EndTurn, Bankrot and
     * Plus it is 0.
     */
    public BarabanResult(Object source, int score, String message, BarabanResultEnum barabanResultType) {
        super(source);
        Score = score;
        BarabanResultType = barabanResultType;
        Message = message;
    }
    //Тип результата
    public BarabanResultEnum BarabanResultType;
    //Сколько очков выпало
    public int Score;
    //Сообщение для игрока
    public String Message;
}
