/*
 * Runs an on-screen keypad that builds an investment amount as text and, on confirm, shows the
 * expected P2P income next to bank demand-deposit income for the same term. The annual rate and
 * the term in days arrive as intent extras "rate" and "period" and are read once in initcomputer,
 * which also routes every key to the shared onClick. The digit, double-zero, point and delete keys
 * edit the inputmoney text directly, so that TextView is the only store of the amount between
 * clicks. The ok key parses that text, divides by a 360-day year, cuts both results to two
 * decimals and adds a half-size unit suffix.
 */
package com.jalvavan.abilly.activity.ptop;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;

/**
 * P2P预期收益计算器
 */
public class P2PInComeComputerActivity extends BaseActivity{
    public ImageView left;
    public TextView predictincome;//预期收益
    TextView inputday;
    TextView inputmoney;
    /**
     * Annual rate from the "rate" extra, or -1 when the extra is absent; the income formula
     * divides it by 100, so it is read as a percentage.
     */
    float rate;
    /**
     * Term in days from the "period" extra; it stays -1 when the extra is absent.
     */
    long day=0;
    long money=0;
    LinearLayout computer;
    LinearLayout clearone;
    TextView one,two,three,four,five,six,seven,eight,nine,oo,o,point,ok,clearall;
    /**
     * Scratch copy of the current amount text, re-read from inputmoney on every key press.
     */
    String moneystr,daystr;
    /**
     * Rebuilt on each ok press so the unit suffix can be styled separately from the number.
     */
    SpannableStringBuilder ssb=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2pincomecomputer);
        initcomputer();
    }

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout.
     */
    public void initcomputer()
    {
        inputday=(TextView) findViewById(R.id.inputday);
        // The term is fixed by the caller; only the amount is typed on the keypad.
        inputday.setClickable(false);
        rate=getIntent().getFloatExtra("rate",-1);
        day=getIntent().getLongExtra("period",-1);
        // The term is shown only when the "period" extra was supplied.
        if(day!=-1)inputday.setText(day+"");

        inputmoney=(TextView) findViewById(R.id.inputmoney);
        inputmoney.setOnClickListener(this);
        left=(ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        predictincome=(TextView)findViewById(R.id.predictincome);

        computer=(LinearLayout)findViewById(R.id.computer);

        inputmoney=(TextView)findViewById(R.id.inputmoney);
        clearone=(LinearLayout) findViewById(R.id.clearone);
        clearone.setOnClickListener(this);
        one=(TextView)findViewById(R.id.one);
        one.setOnClickListener(this);
        two=(TextView)findViewById(R.id.two);
        two.setOnClickListener(this);
        three=(TextView)findViewById(R.id.three);
        three.setOnClickListener(this);
        four=(TextView)findViewById(R.id.four);
        four.setOnClickListener(this);
        five=(TextView)findViewById(R.id.five);
        five.setOnClickListener(this);
        six=(TextView)findViewById(R.id.six);
        six.setOnClickListener(this);
        seven=(TextView)findViewById(R.id.seven);
        seven.setOnClickListener(this);
        eight=(TextView)findViewById(R.id.eight);
        eight.setOnClickListener(this);
        nine=(TextView)findViewById(R.id.nine);
        nine.setOnClickListener(this);
        oo=(TextView)findViewById(R.id.oo);
        oo.setOnClickListener(this);
        o=(TextView)findViewById(R.id.o);
        o.setOnClickListener(this);
        point=(TextView)findViewById(R.id.point);
        point.setOnClickListener(this);
        ok=(TextView)findViewById(R.id.ok);
        ok.setOnClickListener(this);
        clearall=(TextView)findViewById(R.id.clearall);
        clearall.setOnClickListener(this);
    }
    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.left:
                finish();
                break;
            case R.id.inputmoney:
                // Only highlights the amount field; the keypad always writes into inputmoney
                // whether or not it was tapped.
                findViewById(R.id.moneyview).setBackgroundResource(R.drawable.layout_select_bg);
                break;
            case R.id.one:
                // Each digit key appends one character to whatever text is shown.
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"1");
                break;
            case R.id.two:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"2");
                break;
            case R.id.three:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"3");
                break;
            case R.id.clearone:
                moneystr=((String)inputmoney.getText());
                // Blank text has nothing to delete, and this check keeps substring from getting an
                // end index of -1.
                if(moneystr.trim().equals("")||moneystr.length()==0)
                    break;
                // Drops the last character, e.g. "12.5" becomes "12.".
                inputmoney.setText(moneystr.subSequence(0,moneystr.length()-1));
                break;
            case R.id.four:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"4");
                break;
            case R.id.five:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"5");
                break;
            case R.id.six:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"6");
                break;
            case R.id.clearall:
                inputmoney.setText("");
                break;
            case R.id.seven:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"7");
                break;
            case R.id.oo:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"00");
                break;
            case R.id.eight:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"8");
                break;
            case R.id.o:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"0");
                break;
            case R.id.nine:
                moneystr=(String)inputmoney.getText();
                inputmoney.setText(moneystr+"9");
                break;
            case R.id.point:    //小数点
                moneystr=(String)inputmoney.getText();
                // A point is added only when the text has none yet, so the amount holds at most
                // one decimal point.
                int i = moneystr.indexOf(".");
                if (i ==-1) {
                    inputmoney.setText(moneystr+".");
                    moneystr=inputmoney.getText().toString().trim();
                    // A point typed into an empty field is removed at once, so the amount never
                    // starts with ".".
                    if (".".equals(moneystr)) {
                        inputmoney.setText("");
                    }
                }
                break;
            case R.id.ok:
                String incomeText = "0.00";
                TextView bankTextView;
                String bankincome="0.00";
                moneystr = inputmoney.getText().toString().trim();
                // An empty amount shows a toast and skips both calculations.
                if (moneystr.length() <= 0) {
                    this.showLongToast("投资资本不能为空");
                    break;
                }
                //按银行活期年利率0.35%计算同期收益
                double period = Double.valueOf(day);
                // These locals shadow the money and rate fields; the float rate is widened to
                // double.
                double money = Double.valueOf(moneystr);
                double rate = Double.valueOf(this.rate);
                // Bank income is days × amount × 0.0035 ÷ 360; below one cent the preset "0.00" is
                // kept and only the unit is added.
                if(period*money * 0.0035 / 360<0.01)
                    bankincome+="元";
                else
                {
                    bankincome=period*money * 0.0035 / 360+"";
                    // Two decimals are kept by cutting the string, not by rounding: 30 days on
                    // 10000 gives 2.91666… and shows "2.91元".
                    int bankDotIndex=bankincome.indexOf(".");
                    if(bankDotIndex!=-1){
                        if (bankincome.length() > bankDotIndex + 3) {
                            bankincome = bankincome.substring(0, bankDotIndex + 3);
                        }
                        bankincome += "元";
                    }
                    else
                        bankincome+="元";
                }
                bankTextView=(TextView)findViewById(R.id.bankincome);
                bankTextView.setText(bankincome);
                // The second setText replaces the first, so the view ends with the prefixed
                // sentence.
                bankincome="同期银行活期收益为"+bankincome;
                bankTextView.setText(bankincome);
                //计算预期收益
                boolean inTenThousands=false;
                // Income is amount × days × rate% ÷ 360; for example, 10000 for 30 days at 8 gives
                // 66.666…, shown as "66.66元".
                double income = money * period * rate / 360/100;
                if (income < 0.01) {
                    incomeText += "元";
                    ssb=new SpannableStringBuilder(incomeText);
                    ssb.setSpan(new RelativeSizeSpan(0.5f),(incomeText.length()-1),incomeText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    predictincome.setText(ssb);
                }
                else
                {
                    // Only amounts strictly above 10000 are scaled to the 万 unit: 120000 becomes
                    // 12.0, while exactly 10000 stays in 元.
                    if (income > 10000) {
                        income /= 10000;
                        incomeText = income + "";
                        inTenThousands = true;
                    }else incomeText = income+"";

                    int dotIndex = incomeText.indexOf(".");
                    // The text is cut only when more than two digits follow the point; otherwise
                    // it is shown as is, e.g. "12.0万元".
                    if (dotIndex != -1 &&incomeText.length()>dotIndex+3) {
                        if (inTenThousands) {
                            incomeText = incomeText.substring(0, dotIndex + 3);
                            incomeText += "万元";
                            ssb=new SpannableStringBuilder(incomeText);
                            // The span covers the last two characters, the two-character 万元
                            // suffix, and draws them at half size.
                            ssb.setSpan(new RelativeSizeSpan(0.5f),(incomeText.length()-2),incomeText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            predictincome.setText(ssb);
                        }
                        else {
                            incomeText = incomeText.substring(0, dotIndex + 3);
                            incomeText += "元";
                            ssb=new SpannableStringBuilder(incomeText);
                            // Here the suffix is the single character 元, so the span covers only
                            // the last character.
                            ssb.setSpan(new RelativeSizeSpan(0.5f),(incomeText.length()-1),incomeText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            predictincome.setText(ssb);
                        }
                    } else {
                        if (inTenThousands) {
                            incomeText += "万元";
                            ssb=new SpannableStringBuilder(incomeText);
                            ssb.setSpan(new RelativeSizeSpan(0.5f),(incomeText.length()-2),incomeText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            predictincome.setText(ssb);
                        }
                        else
                        {
                            incomeText += "元";
                            ssb=new SpannableStringBuilder(incomeText);
                            ssb.setSpan(new RelativeSizeSpan(0.5f),(incomeText.length()-1),incomeText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            predictincome.setText(ssb);
                        }
                    }
                }
                break;
        }
    }
}
