/*
 * Connects native game code to the billing library for Google Play. Each request is posted to the
 * UI thread through Gateway.UiThread. Its results are handed back to the GL thread through
 * Gateway.GLViewThread before any native method is called. The SKU list fetched by GetSkuList is
 * kept in m_skuList for the price and currency lookups. mPurchases holds the purchases from the
 * most recent purchase or pending-transaction response. Init must run first, because it creates
 * the IAP instance and the mPurchases list.
 */
package kr.co.seltetro.utils;

import android.util.Log;
import android.widget.Toast;

import com.zalvovan.N2.ZalvovanS.NMConfig;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.ConsumeData;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.PurchaseData;
import net.zalvovan.m.billing.raven.refer.SkuData;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZalvovanIap
{
	/**
	 * Stays null until a SKU request succeeds, and the lookups return an empty string until then.
	 */
	public static List<IAPSku>		m_skuList   = null;
	/**
	 * Cleared at the start of every purchase and pending-transaction response.
	 */
	private static ArrayList<Purchase>	mPurchases = null;	

	public static void Init()
	{
		mPurchases = new ArrayList<Purchase>();

		// The sandbox store is used whenever native code reports a non-live build.
		boolean bSandboxMode = (Gateway.NativeCheckReal() == false);

		boolean is_iap_created = IAP.createIAP(StoreType.GooglePlay, bSandboxMode);
		if (is_iap_created == false)
		{
			Toast.makeText(Gateway.GetMainActivity(), StoreType.GooglePlay + " createIAP fail", Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * The zone is set on the UI thread, like the other IAP calls.
	 */
	public static void SetZone( final String zone )
	{
		Gateway.UiThread(new Runnable() 
		{
			public void run()
			{
				IAP.setZone( zone );
			}
		});

	}

    /**
     * Any nonzero isPurchase counts as true. The server's billing response is passed through
     * unchanged for the library to consume.
     */
    public static void ConsumeItems(final int isPurchase, final String billingServerResponse)
    {
        Gateway.UiThread(new Runnable()
        {
            public void run()
            {
                Log.d("SKU Consume", "" + billingServerResponse );

                boolean bIsPurchase;
                bIsPurchase = isPurchase == 0 ? false : true;

                ConsumeData consumeData = new ConsumeData(bIsPurchase, billingServerResponse);
                try
                {

                // The result is only logged, and exceptions from the call are swallowed.
                IAP.consumeItems(Gateway.GetMainActivity(), consumeData, new OnConsumeItemsListener()
                { 
                    @Override
                    public void onConsumeItems(IAPResult res)
                    {				
                        boolean bSuccess = res.isSuccess();				//해당 구매 성공 여부
                        String strMessage = res.getMessage();			//오류 메세지
                        int nResponse = res.getResponse();				//에러 코드
                        Log.i("SKU OnConsume", "Success : "+ bSuccess + " Msg : " + strMessage + " response : " + nResponse);
                    }
                });
                }catch (Exception e)
                {
                }
            }
        });

    }

	public static native void NativeSetCurrencyCode(String strCode);

	/**
	 * Asks for the SKU list with the nation fixed to US and the language to en-US. The result is
	 * stored on the GL thread.
	 */
	public static void GetSkuList()
	{
		Gateway.UiThread(new Runnable() 
		{
			public void run()
			{
                    SkuData skuData = new SkuData( StoreType.GooglePlay.toString(), NMConfig.getGameCode(), "zalvovan" );
				skuData.setNationCode("US");
				skuData.setLanguageCode("en-US");
				try
				{
					IAP.skuList(Gateway.GetMainActivity(), skuData, new OnSkuListener()
				{
						@Override
						public void onSkuList(IAPResult res, final List<IAPSku> skuList) 
						{
							Gateway.GLViewThread(new Runnable()
							{

								@Override
								public void run() 
								{
									if( res.isSuccess() == true )
									{
										// A successful response always replaces the list, even
										// when it is empty, so the old prices are dropped.
										m_skuList = new ArrayList<IAPSku>();
										if( skuList != null && skuList.size() > 0 )
										{
											if( skuList.size() > 0 )
											{
												// The first SKU's currency is taken as the store
												// currency for native code, and null becomes "".
												String strCurrencyCd = skuList.get(0).getCurrencyCd();
												if( strCurrencyCd == null ) strCurrencyCd = "";
												NativeSetCurrencyCode( strCurrencyCd );
												
												for( int x = 0; x < skuList.size(); x++ )
												{
													Log.i("SkuList", "CurrencyCd : " + skuList.get(x).getCurrencyCd() + "  productID : " + skuList.get(x).getProductId() + " Amount : " + skuList.get(x).getAmount() );

													m_skuList.add( skuList.get(x) );
												}
											}
											// Only runs when the response holds at least one SKU.
											mPurchases.clear();
										}
									}
								}

							});

						}

					});
				}
				catch(Exception exp)
				{

				}
			}
		});

	}

	/**
	 * Returns the amount of the first SKU whose product ID matches while ignoring case, so
	 * "gem_100" matches "GEM_100". Returns "" when nothing matches.
	 */
	public static String GetPriceToProductID( String productID )
	{
		String Price = "";
		if( m_skuList == null )
		{
			Price = "";
			return Price;
		}

		if ( m_skuList.size() > 0 )
		{
			for( int x = 0; x < m_skuList.size(); x++ )
			{
				String strPrice = m_skuList.get(x).getAmount();
				String strProductID = m_skuList.get(x).getProductId();

				if( strProductID.equalsIgnoreCase( productID ) == true )
				{
					Price = strPrice;
					break;
				}
			}
		}

		return Price;
	}

	/**
	 * Works the same way as GetPriceToProductID but returns the SKU's currency code.
	 */
	public static String GetCurrencyCodeToProductID( String productID )
	{
		String cd = "";
		if( m_skuList == null )
		{
			cd = "";
			return cd;
		}

		if ( m_skuList.size() > 0 )
		{
			for( int x = 0; x < m_skuList.size(); x++ )
			{
				String strCurrency = m_skuList.get(x).getCurrencyCd();
				String strProductID = m_skuList.get(x).getProductId();

				if( strProductID.equalsIgnoreCase( productID ) == true )
				{
					cd = strCurrency;
					break;
				}
			}
		}

		return cd;
	}

	/**
	 * Works the same way as GetPriceToProductID but returns the display amount.
	 */
	public static String GetPriceWithCurrencyCodeToProductID( String productID )
	{
		String cd = "";
		if( m_skuList == null )
		{
			cd = "";
			return cd;
		}
		
		if ( m_skuList.size() > 0 )
		{
			for( int x = 0; x < m_skuList.size(); x++ )
			{
				String strDispAmount = m_skuList.get(x).getDispAmount();
				String strProductID = m_skuList.get(x).getProductId();

				if( strProductID.equalsIgnoreCase( productID ) == true )
				{
					cd = strDispAmount;
					break;
				}
			}
		}
		
		return cd;		
	}
	/**
	 * Implemented natively; NativePurchases receives the purchase JSON, and NativePurchasesError
	 * is called when a purchase fails.
	 */
	public static native void NativePurchases( String purchase );	
	public  static native void NativePurchasesError();	

	/**
	 * Starts a purchase for itemCode. The result reaches native code on the GL thread, either as
	 * JSON through NativePurchases or as a call to NativePurchasesError.
	 */
	public static  void OnPurchaseListener( final String platformId, final String platformCode, final String itemCode   )
	{
		Gateway.UiThread(new Runnable()
		{

			public void run()
			{
                Log.d("SKU PURCHASE", "" + itemCode );

				PurchaseData purchaseData = new PurchaseData(
						platformId,
							platformCode,
							itemCode
						);

				try
				{
					IAP.purchase( Gateway.GetMainActivity(), purchaseData, new OnPurchaseListener()
					{

						public void onPurchase(IAPResult res, final Purchase purc )
						{
							Gateway.GLViewThread(new Runnable()
							{                                     
								public void run()
								{            
									// Clearing first means a failed purchase leaves mPurchases
									// empty.
									mPurchases.clear();
									if( res.isSuccess() == true  && purc != null )
									{
										mPurchases.add( purc );

										//native 에 전달할 JSON 파일..
										JSONObject json = new JSONObject();
										try
										{
											// purchaseData is the library's purchase JSON with
											// applicationId added, and it is sent as a string for
											// server-side checks.
											JSONObject info = new JSONObject( purc.toJSONString() );
											info.put("applicationId", purc.getApplicationId() );

											json.put("orderID", purc.getTransactionIdOnMarket() );//상품 주문시 Google Play 에서 발급되는 Order ID
											json.put("productID",  purc.getProductId() );			//유저가 요청한 상품 코드 
											json.put("transactionID", purc.getTransactionId() ); //트렌젝션 ID

											json.put("purchaseData", info.toString() );			//구매 정보.. 서버 검증용
											json.put("signature",  purc.getSignature() );		//사인 정보

                                            json.put("currencyCode",  purc.getCurrencyCodeOnMarket() );
                                            json.put("amount",  purc.getAmountMicrosOnMarket() );

										} catch (JSONException e)
										{
											e.printStackTrace();
										}

										// If building the JSON throws, the fields added so far are
										// still sent.
										NativePurchases(  json.toString() );
									}
									else
									{
										// Reached when the result fails or no purchase object came
										// back.
										NativePurchasesError();
									}
								}
							});

						}
					});
				}
				catch(Exception e)
				{
					// When the call itself throws, the error is only logged and native code gets
					// no callback.
					Log.d("IAP Error", "Purcharse Error" );
				}
			}
		});

	}

	public  static native void  NativeRemainTransactions( String purchase );

	/**
	 * Fetches pending, unconsumed purchases and sends them to NativeRemainTransactions as
	 * {"purchase": [...]}. Each entry has the same fields as a single purchase.
	 */
	public static void GetRemainTransactions()
	{
		Gateway.UiThread(new Runnable()
		{
			public void run()
			{
				IAP.getRemainTransactions( Gateway.GetMainActivity(), new OnGetRemainTransactionsListener()
				{

					@Override
					public void onGetRemainTransactions(IAPResult res, final List<Purchase> purchase)
					{
						Gateway.GLViewThread(new Runnable()
						{
							@Override
							public void run() 
							{
								mPurchases.clear();
								Log.d("SKU RemainTransactions", "Success : "+ res.isSuccess() );
								// A failed result sends nothing to native code, and mPurchases is
								// left empty.
								if( res.isSuccess() == true && purchase != null )
								{
									JSONObject json = new JSONObject();
									try
									{	
										JSONArray	arrayJson = new JSONArray();
										for( Purchase purc : purchase )
										{												
											mPurchases.add( purc );

											JSONObject purcInfo = new JSONObject( purc.toJSONString() );
											purcInfo.put("applicationId", purc.getApplicationId() );


											JSONObject info = new JSONObject();
											info.put("orderID", purc.getTransactionIdOnMarket() );
											info.put("productID", purc.getProductId() );
											info.put("transactionID", purc.getTransactionId() );

											info.put("purchaseData", purcInfo.toString() );
											info.put("signature", purc.getSignature() );

                                            info.put("currencyCode",  purc.getCurrencyCodeOnMarket() );
                                            info.put("amount",  purc.getAmountMicrosOnMarket() );
											
											arrayJson.put( info );
											Log.d("SKU RemainTransactions", "Purchase  : "  + purc.toJSONString()  );
										}
										
										// An empty purchase list still sends an object holding an
										// empty array.
										json.put("purchase", arrayJson );	

										
										
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
									Log.i("RemainFull", "" + json.toString() );

									NativeRemainTransactions( json.toString() );
								}
							}
						});


					}
				});
			}
		});


	}



}
