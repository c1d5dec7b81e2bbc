package com.DrameZo.baraban;

//ответ игрока: тип результата барабана, очки или буква / слово
public class Answer  {
    //текущий ответ
    public BarabanResultEnum type = BarabanResultEnum.None;
    //или количество очков
    public int intData = 0;
    //или буква с клавиатуры или ответ на вопрос
    public String stringData = "";

    /**
     * Defaults mean nothing has been spun yet: type None, zero points, empty text.
     */
    public Answer() {}
}
