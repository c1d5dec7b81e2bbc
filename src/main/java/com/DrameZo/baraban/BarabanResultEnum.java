package com.DrameZo.baraban;

//Результат выпавшего сектора на барабане
public enum  BarabanResultEnum {
    //очки + ввод буквы
    Keyboard,
    //приз
    Prize,
    //можно открыть любую букву
    Plus,
    //переход хода
    EndTurn,
    //передача еще одного хода
    ContinueTurn,
    //банкрот
    Bankrot,
    //двойное очков если угадаешь
    Double,
    //ничего не выпало (не крутили)
    None
}
