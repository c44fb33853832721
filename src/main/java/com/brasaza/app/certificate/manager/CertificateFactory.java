/*
 * Turns a list of one card type into a list of CertificateBase through a single shared instance.
 * Each trans2CertificateBase overload returns its argument unchanged, so the resulting lists hold
 * the same card objects as the input, seen through the base type, and the overload is chosen by
 * the argument's compile-time type. Null or empty input gives a new empty list.
 */
package com.brasaza.app.certificate.manager;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.CertificateBase;
import com.telmenex.klicenservice.model.CertificateDriverCard;
import com.telmenex.klicenservice.model.CertificateDrivingCard;
import com.telmenex.klicenservice.model.CertificateIDCard;
import com.telmenex.klicenservice.model.CertificateVehicleCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件转换工厂，
 */

public class CertificateFactory {


    /**
     * Created on the first getInstance call and then reused for as long as the class stays loaded.
     */
    private static CertificateFactory instance;

    /**
     * Private so that getInstance is the only way to obtain the factory.
     */
    private CertificateFactory() {


    }

    public static CertificateFactory getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops threads that queued on it from each
            // building another instance.
            synchronized (CertificateFactory.class) {
                if (instance == null) {
                    instance = new CertificateFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 转化为基本证件类型集合
     */
    public List<CertificateBase> transIDCard2BaseList(List<CertificateIDCard> list) {
        // A fresh mutable list rather than null, so callers can iterate or add without a null
        // check.
        if (Util.INSTANCE.isNullOrEmpty(list)) {
            return new ArrayList<>();
        }
        // Output order matches input order, and a null element passes through as null.
        List<CertificateBase> baseList = new ArrayList<>();
        for (CertificateIDCard card : list) {
            baseList.add(trans2CertificateBase(card));
        }
        return baseList;
    }

    /**
     * 转化为基本证件类型集合
     */
    public List<CertificateBase> transDriverCard2BaseList(List<CertificateDriverCard> list) {
        if (Util.INSTANCE.isNullOrEmpty(list)) {
            return new ArrayList<>();
        }
        List<CertificateBase> baseList = new ArrayList<>();
        for (CertificateDriverCard card : list) {
            baseList.add(trans2CertificateBase(card));
        }
        return baseList;
    }

    /**
     * 转化为基本证件类型集合
     */
    public List<CertificateBase> transDrivingCard2BaseList(List<CertificateDrivingCard> list) {
        if (Util.INSTANCE.isNullOrEmpty(list)) {
            return new ArrayList<>();
        }
        List<CertificateBase> baseList = new ArrayList<>();
        for (CertificateDrivingCard card : list) {
            baseList.add(trans2CertificateBase(card));
        }
        return baseList;
    }

    /**
     * 转化为基本证件类型集合
     */
    public List<CertificateBase> transVehicleCard2BaseList(List<CertificateVehicleCard> list) {
        if (Util.INSTANCE.isNullOrEmpty(list)) {
            return new ArrayList<>();
        }
        List<CertificateBase> baseList = new ArrayList<>();
        for (CertificateVehicleCard card : list) {
            baseList.add(trans2CertificateBase(card));
        }
        return baseList;
    }



    /**
     * Returns the same object, not a copy, so edits made through the result change the original
     * card.
     */
    public CertificateBase trans2CertificateBase(CertificateIDCard card) {
        return card;
    }

    public CertificateBase trans2CertificateBase(CertificateDriverCard card) {
        return card;
    }

    public CertificateBase trans2CertificateBase(CertificateDrivingCard card) {
        return card;
    }

    public CertificateBase trans2CertificateBase(CertificateVehicleCard card) {
        return card;
    }

}
