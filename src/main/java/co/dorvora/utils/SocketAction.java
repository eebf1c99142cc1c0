package co.dorvora.utils;

/**
 * Values follow declaration order but skip 11, so ordinal() and getValue() differ from
 * SOCKET_ACTION_ZONE_ENTER onward. Its ordinal is 11 while its value is 12. Use getValue()
 * wherever the number is exchanged.
 */
public enum SocketAction
{
    /**
     * This is the only constant with value 0; every other value is at least 1.
     */
    SOCKET_ACTION_UNKNOWN("SOCKET_ACTION_UNKNOWN", 0),

    // 1. Пользователь создает новый аларм
    SOCKET_ACTION_NEW_ALERT_SEND("SOCKET_ACTION_NEW_ALERT_SEND", 1),

    // 2. Уведомление исполнителю о получении нового аларма
    SOCKET_ACTION_NEW_ALERT_RECV("SOCKET_ACTION_NEW_ALERT_RECV", 2),

    // 3. Пользователь меняет статус аларма
    SOCKET_ACTION_UPDATE_ALERT_SEND("SOCKET_ACTION_UPDATE_ALERT_SEND", 3),

    // 4. Уведомление пользователю о смене статуса аларма исполнителем
    SOCKET_ACTION_UPDATE_ALERT_RECV("SOCKET_ACTION_UPDATE_ALERT_RECV", 4),

    // 5. Пользователь обновляет координаты своей модели
    SOCKET_ACTION_UPDATE_COORDINATES_SEND("SOCKET_ACTION_UPDATE_COORDINATES_SEND", 5),

    // 6. Уведомление пользователям об обновлении координат пользователем из их пула
    SOCKET_ACTION_UPDATE_COORDINATES_RECV("SOCKET_ACTION_UPDATE_COORDINATES_RECV", 6),

    // 7. Пользователь обновляет данные пользователя
    SOCKET_ACTION_UPDATE_PROFILE_SEND("SOCKET_ACTION_UPDATE_PROFILE_SEND", 7),

    // 8. Уведомление пользователям из их пулов об обновлении данных пользователя
    SOCKET_ACTION_UPDATE_PROFILE_RECV("SOCKET_ACTION_UPDATE_PROFILE_RECV", 8),

    // 9. Пользователь отправляет сообщение в чат
    SOCKET_ACTION_CHAT_MESSAGE_SEND("SOCKET_ACTION_CHAT_MESSAGE_SEND", 9),

    // 10. Уведомление получателям сообщения или участьникам чата об обновлении
    // истории сообщений по чату
    SOCKET_ACTION_CHAT_MESSAGE_RECV("SOCKET_ACTION_CHAT_MESSAGE_RECV", 10),

    // 12. Уведомление пользователю о входе в зону
    SOCKET_ACTION_ZONE_ENTER("SOCKET_ACTION_ZONE_ENTER", 12),

    // 13. Уведомление пользователю о выходе из зоны
    SOCKET_ACTION_ZONE_LEAVE("SOCKET_ACTION_ZONE_LEAVE", 13),

    // 14. Пользователь помечает аларм как спам
    SOCKET_ACTION_MARK_ALERT_SPAM_SEND("SOCKET_ACTION_MARK_ALERT_SPAM_SEND", 14),

    // 15. Уведомление исполнителю о том, что аларм, по которому он помогает
    // или помогал, помечен автором как спам
    SOCKET_ACTION_MARK_ALERT_SPAM_RECV("SOCKET_ACTION_MARK_ALERT_SPAM_RECV", 15),

    // 16. Уведомление серверу о том, что аларм взят на сопровождение
    SOCKET_ACTION_ALERT_ASSIGNED("SOCKET_ACTION_ALERT_ASSIGNED", 16),

    // 17. Отмена аларма владельцем
    SOCKET_ACTION_ALERT_CANCEL_SEND("SOCKET_ACTION_ALERT_CANCEL_SEND", 17),

    // 18. Уведомление помощнику об отмене аларма владельцем
    SOCKET_ACTION_ALERT_CANCEL_RECV("SOCKET_ACTION_ALERT_CANCEL_RECV", 18),

    // 19. Уведомление получателей об обновлении истории голосового сопровождения тревоги.
    SOCKET_ACTION_ALERT_ATTACHMENT_RECV("SOCKET_ACTION_ALERT_ATTACHMENT_RECV", 19),

    // 20. Уведомление получателей о подключении пользователя
    SOCKET_ACTION_USER_REGISTRATION("SOCKET_ACTION_USER_REGISTRATION", 20),

    // 21. Актив оператора по пингу
    SOCKET_ACTION_OPERATOR_PING("SOCKET_ACTION_OPERATOR_PING", 21),

    // 22. Запрос на отправку некоторых тревог в архив.
    SOCKET_ACTION_ALERT_ARCHIVE_SEND("SOCKET_ACTION_ALERT_ARCHIVE_SEND", 22),

    // 23. Оповещение о том, что тревоги переведены в статус «Архивовано».
    SOCKET_ACTION_ALERT_ARCHIVE_RECV("SOCKET_ACTION_ALERT_ARCHIVE_RECV", 23),

    // 24. Запрос на активацию некоторых тревог.
    SOCKET_ACTION_ALERT_OPEN_SEND("SOCKET_ACTION_ALERT_OPEN_SEND", 24),

    // 25. Оповещение о том, что тревоги переведены в статус «Активировано организацией».
    SOCKET_ACTION_ALERT_OPEN_RECV("SOCKET_ACTION_ALERT_OPEN_RECV", 25),

    SOCKET_ACTION_USER_SUSPENDED_RECV("SOCKET_ACTION_USER_SUSPENDED_RECV", 26),

    // 27. Ошибка при оплате
    SOCKET_ACTION_PAYMENT_ERROR_RECV("SOCKET_ACTION_PAYMENT_ERROR_RECV", 27),

    // 28. Подписаться на оповещения об активности пользователей
    SOCKET_ACTION_SUBSCRIBE_SEND("SOCKET_ACTION_SUBSCRIBE_SEND", 28),

    // 29. Оповещение об активности пользователей
    SOCKET_ACTION_SUBSCRIBE_RECV("SOCKET_ACTION_SUBSCRIBE_RECV", 29),

    // 30. Выход оператора
    SOCKET_ACTION_OPERATOR_LOGOUT("SOCKET_ACTION_OPERATOR_LOGOUT", 30),

    // 31. Оповещение об использовании промокода для абонирования
    SOCKET_ACTION_ACTIVATE_PROMOCODE_SEND("SOCKET_ACTION_ACTIVATE_PROMOCODE_SEND", 31),

    // 32. Результат активации промокода для абонирования
    SOCKET_ACTION_ACTIVATE_PROMOCODE_RECV("SOCKET_ACTION_ACTIVATE_PROMOCODE_RECV", 32),

    // 33. Endpoint регистрации Android устройств.
    SOCKET_ACTION_REGISTER_DEVICE("SOCKET_ACTION_REGISTER_DEVICE", 33),

    SOCKET_ACTION_ALERT_NOCOVERAGE_RECV("SOCKET_ACTION_ALERT_NOCOVERAGE_RECV", 34),

    SOCKET_ACTION_ALERT_HELPER_NOTIFICATION_RECV("SOCKET_ACTION_ALERT_HELPER_NOTIFICATION_RECV", 35),

    SOCKET_ACTION_ALERT_HELPER_ATTENDED("SOCKET_ACTION_ALERT_HELPER_ATTENDED", 36),

    /**
     * This semicolon ends the constant list. Nothing checks that values are unique, so a new
     * action needs the next unused number, 38.
     */
    SOCKET_ACTION_ALERT_HELPER_ACCEPTED("SOCKET_ACTION_ALERT_HELPER_ACCEPTED", 37);


    /**
     * In every constant the description equals the constant's name, so toString() and name()
     * return the same text.
     */
    private String description;

    private int value;

    private SocketAction(String description, int value)
    {
        this.description = description;
        this.value = value;
    }

    // описание действия сокета
    @Override
    public String toString()
    {
        // Because the description matches name(), SocketAction.valueOf(action.toString()) returns
        // the same constant. A description that differed would break that round trip.
        return description;
    }

    // цифровое значение действия сокета
    public int getValue()
    {
        // Value 11 belongs to no constant and values are not ordinals. Mapping a number back needs
        // a search over values() rather than values()[n].
        return value;
    }
}
