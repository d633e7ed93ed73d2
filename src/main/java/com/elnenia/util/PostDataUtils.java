/*
 * Fills a post's three labels: the struck-through regular price, the sale price and the seller
 * name. Each label is shown only when its value can be read and formatted; otherwise it is set to
 * GONE.
 */
package com.elnenia.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.elnenia.cmn.Post;

public class PostDataUtils {


    public static void  setData(Post _post, TextView _priceOld,TextView _priceNew, TextView _sellername, String _prefixSeller, Typeface _typePrice, Typeface _typeSellerName){
        // Any exception, such as null custom fields or a price that is not a whole number like
        // "12.5", hides the label.
        try{
            String priceTemp = _post.getCustomFeilds().getPrice();
            priceTemp = StringUtil.formatPriceFromString(priceTemp);

            _priceOld.setTypeface(_typePrice);
            // Replaces all existing paint flags with anti-aliasing plus strike-through.
            _priceOld.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            _priceOld.setText(priceTemp);
            _priceOld.setVisibility(View.VISIBLE);
        }catch(Exception ex){
            _priceOld.setVisibility(View.GONE);
        }

        try{
            String saleOfftemp = _post.getCustomFeilds().getPriceSaleOff();
            saleOfftemp = StringUtil.formatPriceFromString(saleOfftemp);

            _priceNew.setText(saleOfftemp);
            _priceNew.setTypeface(_typePrice);
            _priceNew.setVisibility(View.VISIBLE);
        }catch(Exception ex){
            _priceNew.setVisibility(View.GONE);
        }

        // A null name and an empty name both hide the label.
        if(_post.getSellerName() != null && ! _post.getSellerName().isEmpty()){
            _sellername.setVisibility(View.VISIBLE);
            _sellername.setTypeface(_typeSellerName);
            _sellername.setText(_post.getSellerName());
        }else{
            _sellername.setVisibility(View.GONE);
        }
    }

}
